/*
 * Stand-in for the Pangle ad SDK's ad loader TTAdNative and its load listeners. With no ad SDK
 * there is never an ad: each load answers on the main thread through the listener's failure
 * callback with CSJAdError.NO_AD, as the SDK does when it has nothing to fill a slot with.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public final class TTAdNative {

    private static final String NO_AD_MESSAGE = "no ad";

    TTAdNative() {
    }

    /** Loads a splash ad within {@code timeoutMillis}; answers onSplashLoadFail. */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMillis) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onSplashLoadFail(new CSJAdError(CSJAdError.NO_AD, NO_AD_MESSAGE)));
    }

    /** Loads a reward video ad; answers onError. */
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(CSJAdError.NO_AD, NO_AD_MESSAGE));
    }

    public interface CSJSplashAdListener {

        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface RewardVideoAdListener {

        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }
}
