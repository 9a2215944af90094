/*
 * Stand-in for an ML Kit internal result holder under the obfuscated name
 * com.google.mlkit.vision.text.a.b (the project's com.alipay.security.mobile.module.a.a.a reads a()).
 */
package com.google.mlkit.vision.text.a;

public class b {

    /** The value it holds (none here). */
    public Object a() {
        return null;
    }
}
