/*
 * Stand-in for an Open Measurement (ad viewability) internal object under the obfuscated name
 * com.iab.omid.library.mmadbridge.b (the project's com.alipay.security.mobile.module.a.a.a builds one).
 */
package com.iab.omid.library.mmadbridge;

public class b {
}
