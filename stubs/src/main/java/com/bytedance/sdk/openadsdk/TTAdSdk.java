/*
 * Stand-in for the Pangle (CSJ) ad SDK's entry point TTAdSdk, which can't be had here. init and
 * start answer as an SDK that starts fine; every ad load then answers "no ad" through the app's
 * listener (see TTAdNative), so the app's own fallback runs. There is no mediation manager.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.IMediationManager;

public final class TTAdSdk {

    private static volatile boolean initialized;
    private static volatile boolean ready;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        initialized = true;
    }

    /** Starts the SDK; answers success at once when init ran, else a failure. */
    public static void start(Callback callback) {
        if (!initialized) {
            callback.fail(CSJAdError.NOT_INITIALIZED, "sdk not initialized");
            return;
        }
        ready = true;
        callback.success();
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    /** The mediation manager; none in this stand-in. */
    public static IMediationManager getMediationManager() {
        return null;
    }

    /** The answer to start. */
    public interface Callback {

        void success();

        void fail(int code, String message);
    }
}
