/*
 * Wraps one of three static tasks in a Runnable, picked by an integer kind fixed at construction,
 * so a single class can be posted for different work.
 */
package com.tencent.bugly.common.looper;

import com.tencent.rmonitor.base.reporter.batch.ReportCacheImpl;
import com.dornenor.vpn.DorneNorVpnService;

public final class IdDispatchRunnable implements Runnable {
    public final int kind;

    public IdDispatchRunnable(int kind) {
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                FrameManager.Companion.runFrameTask();
                break;
            case 1:
                ReportCacheImpl.runCacheTask();
                break;
            // Any kind other than 0 or 1 lands here.
            default:
                DorneNorVpnService.Companion.runServiceTask();
                break;
        }
    }
}
