/*
 * Settings screen that passes the optional user-info extra into its view model and turns the view
 * model's two single-shot events into bottom dialogs. The sign-out event shows a confirmation
 * whose positive button calls viewModel.loginOut. The log-off event shows a window driven by
 * LogOffDialogListener. A new BottomDialogHelper is built for every event.
 */
package com.app.yl.ui.setting;

import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.databinding.ActivitySettingBinding;
import com.app.yl.entity.response.GetUserInfoBean;
import com.app.yl.helper.BottomDialogHelper;

import me.goldze.mvvmhabit.base.BaseActivity;

public class SettingActivity extends BaseActivity<ActivitySettingBinding, SettingViewModel> {

    private GetUserInfoBean userInfo;

    @Override
    public void initParam() {
        super.initParam();
        userInfo = getIntent().getParcelableExtra("userInfo");
    }

    @Override
    public void initView() {
        super.initView();
        // There is no null check here: a missing extra leaves userInfo null, and the view model's
        // profile command then does nothing.
        viewModel.userInfo = userInfo;
        viewModel.setTitleText("设置");
    }

    @Override
    public SettingViewModel initViewModel() {
        return ViewModelProviders.of(this, AppViewModelFactory.getInstance(getApplication())).get(SettingViewModel.class);
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // Inside the anonymous observers, this refers to the Observer, so the activity is kept in
        // a local for the dialog helper and listener.
        SettingActivity settingActivity = this;
        viewModel.uc.loginOut.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                BottomDialogHelper mBottomDialogHelper = new BottomDialogHelper(settingActivity);
                BottomDialogHelper.onDialogClickLisener listener = new BottomDialogHelper.onDialogClickLisener() {
                    @Override
                    public void onPositive() {
                        viewModel.loginOut();
                    }

                    @Override
                    public void onNature() {
                    }
                };
                mBottomDialogHelper.showLoginOutWindow(listener);
            }
        });
        viewModel.uc.showLogOffDialog.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                BottomDialogHelper mBottomDialogHelper = new BottomDialogHelper(settingActivity);
                LogOffDialogListener listener = new LogOffDialogListener(settingActivity);
                mBottomDialogHelper.showLogOffWindow(listener);
            }
        });
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_setting;
    }

    @Override
    public int initVariableId() {
        return 7;
    }
}
