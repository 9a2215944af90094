/*
 * Stand-in for RMonitor's batch record collector (the project's androidx.activity.a runs it through
 * a); there is nothing to collect.
 */
package com.tencent.rmonitor.base.reporter.batch;

public class CollectRecordDataRunnable {

    public static void a(CollectRecordDataRunnable runnable) {
    }
}
