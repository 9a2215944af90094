/*
 * Wraps one of four static tasks in a Runnable, picked by an integer kind fixed at construction;
 * run reads the kind each time and calls the matching task.
 */
package com.tencent.bugly.common.looper;

import com.tencent.bugly.common.network.NetworkWatcher$netStatusReceive$1;
import com.tencent.rmonitor.base.reporter.ReporterMachine;
import com.dornenor.vpn.DorneNorVpnService;

public final class MultiDispatchRunnable implements Runnable {
    public final int kind;

    public MultiDispatchRunnable(int kind) {
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                FrameManager.Companion.runFrameLooperTask();
                break;
            case 1:
                NetworkWatcher$netStatusReceive$1.runStatusChangeTask();
                break;
            case 2:
                ReporterMachine.runReportTask();
                break;
            // Every kind outside 0 to 2, negatives included, runs this task rather than doing
            // nothing.
            default:
                DorneNorVpnService.Companion.runServiceLooperTask();
                break;
        }
    }
}
