/*
 * Stand-in for a Firebase datatransport interface under the obfuscated name
 * com.google.android.datatransport.e (the project's com.alipay.security.mobile.module.a.a.a
 * implements it): a(value) turns a value into its text.
 */
package com.google.android.datatransport;

public interface e {
    Object a(Object value);
}
