/*
 * Stand-in for the Sigmob ad SDK's MRAID controller under the obfuscated name
 * com.sigmob.sdk.mraid2.c (the project's ai.onnxruntime.a passes it script text through b); with no
 * ad web view there is nothing to run it in, so the text is dropped.
 */
package com.sigmob.sdk.mraid2;

public class c {

    public void b(String script) {
    }
}
