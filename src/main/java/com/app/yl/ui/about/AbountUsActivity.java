/*
 * The about screen: app name and version, links to the terms and the privacy policy.
 */
package com.app.yl.ui.about;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.databinding.ActivityAbountUsBinding;

import me.goldze.mvvmhabit.base.BaseActivity;

/**
 * The base class inflates the layout from initContentView and binds the view model from
 * initViewModel.
 */
public class AbountUsActivity extends BaseActivity<ActivityAbountUsBinding, AbountUsViewModel> {
    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_abount_us;
    }

    @Override
    public int initVariableId() {
        return 7;
    }

    @Override
    public AbountUsViewModel initViewModel() {
        // Built by the app's factory through ViewModelProviders, so it is kept across
        // configuration changes of this activity.
        return ViewModelProviders.of(this, AppViewModelFactory.getInstance(getApplication())).get(AbountUsViewModel.class);
    }

    @Override
    public void initView() {
        super.initView();
        // The only view setup is the screen title; the rest comes from the layout.
        viewModel.setTitleText("关于我们");
    }
}
