/*
 * Stand-in for an MBridge ad SDK internal report entry under the obfuscated name
 * com.mbridge.msdk.foundation.same.report.s, built by its builder s.a (the project's
 * ai.onnxruntime.u calls new s.a(text).a()).
 */
package com.mbridge.msdk.foundation.same.report;

public class s {

    /** The text the entry was built from. */
    public final String text;

    s(String text) {
        this.text = text;
    }

    public static final class a {

        private final String text;

        public a(String text) {
            this.text = text;
        }

        public s a() {
            return new s(text);
        }
    }
}
