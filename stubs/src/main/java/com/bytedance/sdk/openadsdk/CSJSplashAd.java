/*
 * Stand-in for the Pangle ad SDK's loaded splash ad CSJSplashAd and its show listener (the
 * stand-in SDK never loads one).
 */
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.MediationAdManager;

public interface CSJSplashAd {

    MediationAdManager getMediationManager();

    void setSplashAdListener(SplashAdListener listener);

    void showSplashView(ViewGroup container);

    interface SplashAdListener {

        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
