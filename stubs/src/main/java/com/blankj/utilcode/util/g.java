/*
 * Stand-in for utilcode's logger under the obfuscated name com.blankj.utilcode.util.g (the project
 * logs through g.d/g.i/g.a and switches logging off with g.d.b = false); it hands each message on
 * to the served LogUtils while the switch d.b is on.
 */
package com.blankj.utilcode.util;

public interface g {

    static void d(String message) {
        if (d.b) {
            LogUtils.d(message);
        }
    }

    static void i(String message) {
        if (d.b) {
            LogUtils.i(message);
        }
    }

    /** Logs an error message. */
    static void a(String message) {
        if (d.b) {
            LogUtils.e(message);
        }
    }

    /** Logs an error message with the throwable's stack trace. */
    static void a(Throwable error, String message) {
        if (d.b) {
            LogUtils.e(message, error);
        }
    }

    /** The logger's settings. */
    final class d {

        /** Whether messages are logged at all. */
        public static boolean b = true;

        private d() {
        }
    }
}
