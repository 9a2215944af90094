/*
 * Stand-in for the Pangle ad SDK's ad manager (what TTAdSdk.getAdManager() returns): makes the
 * loader for a context.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
