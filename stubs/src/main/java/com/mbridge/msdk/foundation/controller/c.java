/*
 * Stand-in for the MBridge ad SDK's internal context under the obfuscated name
 * com.mbridge.msdk.foundation.controller.c (the project's ai.onnxruntime.a calls c.p().k()):
 * p() is the shared instance, k() the app id, empty as no ad SDK is set up.
 */
package com.mbridge.msdk.foundation.controller;

public final class c {

    private static final c INSTANCE = new c();

    private c() {
    }

    public static c p() {
        return INSTANCE;
    }

    public String k() {
        return "";
    }
}
