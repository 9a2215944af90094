/*
 * Stand-in for an MBridge ad SDK internal settings holder under the obfuscated name com.mbridge.msdk.c.h
 * (the project's ai.onnxruntime.a calls b(appId)); answers an empty setting.
 */
package com.mbridge.msdk.c;

public class h {

    /** The setting for an app id. */
    public g b(String appId) {
        return new g();
    }
}
