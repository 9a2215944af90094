/*
 * Stand-in for Bugly Pro's window root-view tracker RootViewsSpy with the Companion call the
 * project's androidx.activity.a makes; with no replay, nothing is tracked.
 */
package com.tencent.bugly.common.replay;

public class RootViewsSpy {

    public static final class Companion {

        private Companion() {
        }

        /** Starts tracking for the spy. */
        public static void a(RootViewsSpy spy) {
        }
    }
}
