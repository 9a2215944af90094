/*
 * Stand-in for Bugly Pro's frame monitor FrameManager with the Companion calls the project's
 * copied dispatch runnables and androidx.activity.a make; with no Bugly Pro, no frame is watched.
 */
package com.tencent.bugly.common.looper;

public final class FrameManager {

    private FrameManager() {
    }

    public static final class Companion {

        private Companion() {
        }

        /** Registers a per-frame callback. */
        public static void c(IFrame frame) {
        }

        public static void runFrameTask() {
        }

        public static void runFrameLooperTask() {
        }
    }
}
