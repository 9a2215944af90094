/*
 * Stand-in for an outlined platform call under the obfuscated name com.bytedance.pangle.j (the
 * project's VpnManager calls j.c(context, intent) from API 26 on): starts a foreground service.
 */
package com.bytedance.pangle;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class j {

    private j() {
    }

    public static ComponentName c(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }
}
