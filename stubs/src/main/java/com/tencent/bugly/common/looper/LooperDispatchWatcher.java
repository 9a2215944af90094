/*
 * Stand-in for Bugly Pro's looper watcher LooperDispatchWatcher with the Companion calls the
 * project's androidx.activity.a and androidx.browser.trusted.j make; with no Bugly Pro, no looper
 * is watched.
 */
package com.tencent.bugly.common.looper;

import android.os.Looper;

public final class LooperDispatchWatcher {

    private LooperDispatchWatcher() {
    }

    public static final class Companion {

        private Companion() {
        }

        /** Stops watching a looper. */
        public static void b(Looper looper) {
        }

        /** Watches a looper's message dispatch for the listener. */
        public static void c(Looper looper, ILooperDispatchListener listener) {
        }
    }
}
