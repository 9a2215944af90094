/*
 * Stand-in for utilcode's logger under a second obfuscated name, com.blankj.utilcode.util.f (the
 * project's splash and ad code log through f.d); hands on to g, so g's switch applies.
 */
package com.blankj.utilcode.util;

public final class f {

    private f() {
    }

    public static void d(String message) {
        g.d(message);
    }
}
