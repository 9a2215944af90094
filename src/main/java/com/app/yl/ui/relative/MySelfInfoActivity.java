/*
 * Shows the signed-in user's profile. It takes a parcelable user record from the launching intent
 * under "userInfo" and closes itself when there is none. Otherwise it hands the record to its view
 * model, sets the toolbar title and has the view model fill the bound fields.
 */
package com.app.yl.ui.relative;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.databinding.ActivityMySelfInfoBinding;
import com.app.yl.entity.response.GetUserInfoBean;
import com.blankj.utilcode.util.ObjectUtils;

import me.goldze.mvvmhabit.base.BaseActivity;

public class MySelfInfoActivity extends BaseActivity<ActivityMySelfInfoBinding, MySelfInfoViewModel> {
    private GetUserInfoBean getUserInfoBean;

    @Override
    public void initParam() {
        super.initParam();
        getUserInfoBean = getIntent().getParcelableExtra("userInfo");
        if (ObjectUtils.isEmpty(getUserInfoBean)) {
            finish();
            return;
        }

    }

    @Override
    public MySelfInfoViewModel initViewModel() {
        AppViewModelFactory factory = AppViewModelFactory.getInstance(getApplication());
        return ViewModelProviders.of(this, factory).get(MySelfInfoViewModel.class);
    }

    @Override
    public void initView() {
        super.initView();
        // finish() only schedules the close, so later setup can still run; this guard keeps an
        // empty record out of the view model.
        if (ObjectUtils.isEmpty(getUserInfoBean)) {
            return;
        }
        // Must be assigned before initSelInfoView, which reads the record without any null check.
        viewModel.getUserInfoBean = this.getUserInfoBean;
        viewModel.setTitleText("个人信息");
        viewModel.initSelInfoView();
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_my_self_info;
    }

    @Override
    public int initVariableId() {
        return 7;
    }
}
