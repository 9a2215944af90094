/*
 * Stand-in for an ML Kit internal interface under the obfuscated name
 * com.google.android.gms.internal.mlkit_vision_text_bundled_common.md (the project's
 * com.alipay.security.mobile.module.a.a.a implements it): d(value) maps one value.
 */
package com.google.android.gms.internal.mlkit_vision_text_bundled_common;

public interface md {
    Object d(Object value);
}
