/*
 * Stand-in for the ShanYan one-key login SDK's log formatter under the obfuscated name
 * com.chuanglan.shanyan_sdk.utils.e (the project's ai.onnxruntime.a calls e.a(code, tag, message)):
 * the code, tag and message as one line.
 */
package com.chuanglan.shanyan_sdk.utils;

public final class e {

    private e() {
    }

    public static String a(int code, String tag, String message) {
        return code + " " + tag + " " + message;
    }
}
