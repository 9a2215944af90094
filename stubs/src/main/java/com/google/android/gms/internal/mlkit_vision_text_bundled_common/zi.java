/*
 * Stand-in for an ML Kit internal byte string under the obfuscated name
 * com.google.android.gms.internal.mlkit_vision_text_bundled_common.zi (the project's
 * com.alipay.security.mobile.module.a.a.a escapes one): c() is its length, a(i) its byte at i.
 */
package com.google.android.gms.internal.mlkit_vision_text_bundled_common;

public class zi {

    private final byte[] bytes;

    public zi(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public int c() {
        return bytes.length;
    }

    public byte a(int index) {
        return bytes[index];
    }
}
