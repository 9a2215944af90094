/*
 * Stand-in for an ML Kit internal model component under the obfuscated name
 * com.google.mlkit.common.sdkinternal.model.b (the project's com.alipay.security.mobile.module.a.a.a
 * builds one).
 */
package com.google.mlkit.common.sdkinternal.model;

public class b {
}
