/*
 * Stand-in for the MBridge ad SDK's internal logger under the obfuscated name
 * com.mbridge.msdk.foundation.tools.ag (the project's ai.onnxruntime.u calls ag.b(tag, message));
 * logs through android.util.Log.
 */
package com.mbridge.msdk.foundation.tools;

import android.util.Log;

public final class ag {

    private ag() {
    }

    public static void b(String tag, String message) {
        Log.d(tag, message);
    }
}
