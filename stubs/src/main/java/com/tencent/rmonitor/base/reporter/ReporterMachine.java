/*
 * Stand-in for RMonitor's (Bugly Pro) report scheduler ReporterMachine; with no Bugly Pro it never
 * starts, so the project's copied CustomEventManager keeps its events and reports none.
 */
package com.tencent.rmonitor.base.reporter;

public final class ReporterMachine {

    public static final ReporterMachine INSTANCE = new ReporterMachine();

    private ReporterMachine() {
    }

    public boolean isStart() {
        return false;
    }

    /** Posts report work; there is no reporter to run it. */
    public static void b(Runnable task) {
    }

    public static void runReportTask() {
    }
}
