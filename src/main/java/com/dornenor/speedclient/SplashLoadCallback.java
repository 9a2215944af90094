/*
 * Receives load and render outcomes for a splash ad request; load success only passes a string to
 * f.d, while load failure, render failure and render success each post a task built from the
 * activity and the error or ad onto the activity's UI thread.
 */
package com.dornenor.speedclient;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;

/**
         * 开屏广告加载回调
         */
        public final class SplashLoadCallback implements TTAdNative.CSJSplashAdListener {
            public final SplashActivity activity;

            public SplashLoadCallback(SplashActivity activity) {
                this.activity = activity;
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                // The string records only whether ad is non-null, as hasAd=true or hasAd=false.
                com.blankj.utilcode.util.f.d("SplashActivity.splashAdListener.onSplashLoadSuccess hasAd=" + (ad != null));
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                activity.runOnUiThread(new androidx.lifecycle.c(9, activity, error));
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                activity.runOnUiThread(new androidx.browser.trusted.h(11, activity, error));
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                activity.runOnUiThread(new androidx.core.content.res.a(15, activity, ad));
            }
        }
