/*
 * Stand-in for the Klevin ad SDK's logger under the obfuscated name com.tencent.klevin.base.log.a
 * (the project's ai.onnxruntime.a calls a.b(tag, message)); logs through android.util.Log.
 */
package com.tencent.klevin.base.log;

import android.util.Log;

public final class a {

    private a() {
    }

    public static void b(String tag, String message) {
        Log.d(tag, message);
    }
}
