/*
 * Receives the splash ad's click, show and close events for one SplashActivity; show and close
 * post a task built from the activity onto its UI thread with runOnUiThread, while click only
 * passes a fixed string to f.d.
 */
package com.dornenor.speedclient;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

/**
     * 开屏广告生命周期监听
     */
    public final class SplashAdCallback implements CSJSplashAd.SplashAdListener {
        public final SplashActivity activity;
        /**
         * The ad given at construction; onSplashAdShow passes this field, not its own argument, to
         * the posted task.
         */
        public final CSJSplashAd ad;

        public SplashAdCallback(SplashActivity activity, CSJSplashAd ad) {
            this.activity = activity;
            this.ad = ad;
        }

        /**
         * 广告点击回调
         */
        @Override
        public void onSplashAdClick(CSJSplashAd ad) {
            com.blankj.utilcode.util.f.d("SplashActivity.splashAdListener.onSplashAdClick");
        }
        
        /**
         * 广告关闭回调
         * @param ad 广告实例
         * @param closeType 关闭类型
         */
        @Override
        public void onSplashAdClose(CSJSplashAd ad, int closeType) {
            activity.runOnUiThread(new com.google.android.material.sidesheet.b(closeType, activity));
        }

        /**
         * 广告显示回调
         */
        @Override
        public void onSplashAdShow(CSJSplashAd ad) {
            activity.runOnUiThread(new androidx.browser.trusted.h(10, activity, this.ad));
        }
    }
