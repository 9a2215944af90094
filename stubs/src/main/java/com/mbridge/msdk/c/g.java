/*
 * Stand-in for an MBridge ad SDK internal setting object under the obfuscated name com.mbridge.msdk.c.g
 * (what the project's ai.onnxruntime.a gets from h.b); the ad SDK can't be had, so it holds nothing.
 */
package com.mbridge.msdk.c;

public class g {
}
