/*
 * Stand-in for a Firebase inject interface under the obfuscated name com.google.firebase.inject.a
 * (the project's com.alipay.security.mobile.module.a.a.a implements it; no member is called).
 */
package com.google.firebase.inject;

public interface a {
}
