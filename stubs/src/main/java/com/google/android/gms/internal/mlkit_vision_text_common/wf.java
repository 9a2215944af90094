/*
 * Stand-in for an ML Kit internal function type under the obfuscated name
 * com.google.android.gms.internal.mlkit_vision_text_common.wf (the project's
 * com.alipay.security.mobile.module.a.a.a implements it and passes it to be/de): apply maps one value.
 */
package com.google.android.gms.internal.mlkit_vision_text_common;

public interface wf {
    Object apply(Object value);
}
