/*
 * Stand-in for a Baidu ad SDK internal lookup under the obfuscated name
 * com.baidu.mobads.sdk.internal.c (the project's ai.onnxruntime.a calls c.a().a(name).a()); the ad
 * SDK can't be had, so every lookup finds nothing (null).
 */
package com.baidu.mobads.sdk.internal;

public final class c {

    private static final c INSTANCE = new c();

    private c() {
    }

    public static c a() {
        return INSTANCE;
    }

    /** The entry registered under {@code name}. */
    public Entry a(String name) {
        return new Entry();
    }

    /** One registered entry. */
    public static final class Entry {

        /** The entry's value; none without the SDK. */
        public Object a() {
            return null;
        }
    }
}
