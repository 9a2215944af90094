/*
 * Receives load and render results for a splash ad request on behalf of SplashActivity. Load
 * success only reports whether an ad arrived. The ad reaches the activity at render success. Both
 * load and render failures pass their error to the activity on its UI thread.
 */
package com.dornenor.speedclient;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;

public final class SplashLoadListener implements TTAdNative.CSJSplashAdListener {

    public final SplashActivity activity;

    public SplashLoadListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override // com.bytedance.sdk.openadsdk.TTAdNative.CSJSplashAdListener
    public final void onSplashLoadSuccess(CSJSplashAd splashAd) {
        StringBuilder sb = new StringBuilder();
        sb.append("SplashActivity.splashAdListener.onSplashLoadSuccess hasAd=");
        // True for any non-null ad, so the text ends in hasAd=true or hasAd=false; the ad itself
        // is neither stored nor used here.
        sb.append(splashAd != null);
        com.blankj.utilcode.util.g.d(sb.toString());
    }

    @Override // com.bytedance.sdk.openadsdk.TTAdNative.CSJSplashAdListener
    public final void onSplashLoadFail(CSJAdError error) {
        SplashActivity splashActivity = activity;
        splashActivity.runOnUiThread(new androidx.core.content.res.a(10, splashActivity, error));
    }

    @Override // com.bytedance.sdk.openadsdk.TTAdNative.CSJSplashAdListener
    public final void onSplashRenderSuccess(CSJSplashAd splashAd) {
        SplashActivity splashActivity = activity;
        splashActivity.runOnUiThread(new androidx.browser.trusted.j(12, splashActivity, splashAd));
    }

    @Override // com.bytedance.sdk.openadsdk.TTAdNative.CSJSplashAdListener
    public final void onSplashRenderFail(CSJSplashAd splashAd, CSJAdError error) {
        SplashActivity splashActivity = activity;
        splashActivity.runOnUiThread(new androidx.lifecycle.c(9, splashActivity, error));
    }
}
