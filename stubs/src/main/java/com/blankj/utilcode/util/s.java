/*
 * Stand-in for utilcode's Utils under the obfuscated name com.blankj.utilcode.util.s: a() is the
 * application (the served Utils.getApp()); s.b is a marker interface the project's
 * PhoneInfoListener implements (no members).
 */
package com.blankj.utilcode.util;

import android.app.Application;

public final class s {

    private s() {
    }

    public static Application a() {
        return Utils.getApp();
    }

    public interface b {
    }
}
