/*
 * The splash screen of every later start: shows the first ad of the cached config's ad list, then
 * goes to the home screen.
 */
package com.app.yl.ui.splash;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.ViewModelProviders;

import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.databinding.ActivitySplashBinding;
import com.app.yl.entity.response.DornenorNewConfig;
import com.app.yl.ui.home.HomeActivity;
import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;

import me.goldze.mvvmhabit.base.BaseActivity;

public class SplashActivity extends BaseActivity<ActivitySplashBinding, SplashViewModel> {
    /** How long the splash stays, in ms. */
    private static final long SPLASH_MS = 2000;
    /**
     * Bound to the main looper, so toHome runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable toHome = () -> {
        // finish() takes the splash off the back stack, so Back from home doesn't return here.
        startActivity(HomeActivity.class);
        finish();
    };

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_splash;
    }

    @Override
    public int initVariableId() {
        return 7;
    }

    @Override
    public SplashViewModel initViewModel() {
        return ViewModelProviders.of(this, AppViewModelFactory.getInstance(getApplication())).get(SplashViewModel.class);
    }

    @Override
    public void initData() {
        super.initData();
        viewModel.initModelRequest();
        // Home opens on a fixed 2000 ms timer, whether or not the ad request has answered by then.
        handler.postDelayed(toHome, SPLASH_MS);
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // A null or empty ad list leaves the layout's default image; otherwise only the first ad
        // is shown.
        viewModel.uc.onSplashTagInit.observe(this, ads -> {
            if (ObjectUtils.isEmpty(ads)) {
                return;
            }
            DornenorNewConfig.AdDTO ad = ads.get(0);
            Glide.with(this).load(ad.getImage()).into(binding.splashImage);
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the pending jump, so a splash closed within the 2 s doesn't still open home.
        handler.removeCallbacks(toHome);
        super.onDestroy();
    }
}
