/*
 * Stand-in for an ML Kit internal component type under the obfuscated name
 * com.google.mlkit.common.sdkinternal.h (the project's com.alipay.security.mobile.module.a.a.a looks
 * it up by class).
 */
package com.google.mlkit.common.sdkinternal;

public class h {
}
