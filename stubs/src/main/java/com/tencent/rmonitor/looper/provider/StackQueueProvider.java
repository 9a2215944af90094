/*
 * Stand-in for RMonitor's stack-queue pool StackQueueProvider (the project's androidx.browser.trusted.j
 * returns a queue to it through a); with no sampling, nothing is pooled.
 */
package com.tencent.rmonitor.looper.provider;

import com.tencent.rmonitor.looper.meta.StackQueue;

public class StackQueueProvider {

    /** Gives a used queue back to the provider. */
    public static void a(StackQueueProvider provider, StackQueue queue) {
    }
}
