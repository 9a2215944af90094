/*
 * Receives display events for one splash ad and forwards show and close to the owning
 * SplashActivity through runOnUiThread, so that work runs on the main thread whatever thread the
 * callback arrives on. A click only passes a fixed string to g.d.
 */
package com.dornenor.speedclient;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

public final class SplashAdListener implements CSJSplashAd.SplashAdListener {

    public final SplashActivity activity;
    public final CSJSplashAd splashAd;

    public SplashAdListener(SplashActivity activity, CSJSplashAd splashAd) {
        this.activity = activity;
        this.splashAd = splashAd;
    }

    @Override // com.bytedance.sdk.openadsdk.CSJSplashAd.SplashAdListener
    public final void onSplashAdShow(CSJSplashAd ad) {
        Activity splashActivity = this.activity;
        CSJSplashAd shownAd = this.splashAd;
        // Uses the stored ad rather than the ad parameter, so the posted work refers to the ad
        // this listener was built for.
        splashActivity.runOnUiThread(new androidx.lifecycle.c(8, splashActivity, shownAd));
    }

    @Override // com.bytedance.sdk.openadsdk.CSJSplashAd.SplashAdListener
    public final void onSplashAdClick(CSJSplashAd ad) {
        com.blankj.utilcode.util.g.d("SplashActivity.splashAdListener.onSplashAdClick");
    }

    @Override // com.bytedance.sdk.openadsdk.CSJSplashAd.SplashAdListener
    public final void onSplashAdClose(CSJSplashAd ad, int closeType) {
        SplashActivity splashActivity = this.activity;
        // closeType is passed through unchanged together with the activity; the ad is not passed.
        splashActivity.runOnUiThread(new androidx.core.content.res.b(closeType, splashActivity));
    }
}
