/*
 * Launch router with an empty layout. It compares the installed version code with the stored one
 * and clears all saved data when the app is newer. It then saves the current code and opens one of
 * three screens based on the stored privacy agreement and install flags. Finally it finishes
 * itself.
 */
package com.app.yl.ui.first;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.databinding.ActivityFirstBinding;
import com.app.yl.ui.guide.GuideActivity;
import com.app.yl.ui.permission.PermissionActivity;
import com.app.yl.ui.splash.SplashActivity;
import com.app.yl.utils.AppUtil;

import me.goldze.mvvmhabit.base.BaseActivity;

public class FirstActivity extends BaseActivity<ActivityFirstBinding, FirstViewModel> {

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        int versionCode = AppUtil.getVersionCode(FirstActivity.this);
        // With a stored code of 3 and an installed code of 4, data is cleared once; the code 4
        // saved below makes the next launch skip the clear.
        if (versionCode > viewModel.getVersionCode()) {
            viewModel.clearAllData();
        }
        viewModel.saveVersionCode(versionCode);
        // Without the stored agreement, the permission screen always comes first, whatever the
        // install flag says.
        if (!viewModel.getAgreePrivateBtn()) {
            startActivity(PermissionActivity.class);
        } else {
            // The guide opens when isFirstInstall returns false; otherwise the splash screen
            // opens.
            if (!viewModel.isFirstInstall()) {
                startActivity(GuideActivity.class);
            } else {
                startActivity(SplashActivity.class);
            }
        }
        // Finishing here keeps this router off the back stack.
        finish();

    }


    @Override
    public FirstViewModel initViewModel() {
        return ViewModelProviders.of(this, AppViewModelFactory.getInstance(getApplication())).get(FirstViewModel.class);

    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_first;
    }

    @Override
    public int initVariableId() {
        return 7;
    }

}
