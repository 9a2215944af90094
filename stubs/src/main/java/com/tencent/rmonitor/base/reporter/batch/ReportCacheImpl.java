/*
 * Stand-in for RMonitor's report cache (the project's copied IdDispatchRunnable runs its task);
 * nothing is cached.
 */
package com.tencent.rmonitor.base.reporter.batch;

public final class ReportCacheImpl {

    private ReportCacheImpl() {
    }

    public static void runCacheTask() {
    }
}
