/*
 * Stand-in for the Alipay security SDK's shared data client under the obfuscated name
 * com.alipay.security.mobile.module.http.a (the project's a.a.a and d.d build it once into c).
 */
package com.alipay.security.mobile.module.http;

import android.content.Context;

public class a {

    /** The one shared client, once built. */
    public static a c;

    public a(Context context, String url) {
    }
}
