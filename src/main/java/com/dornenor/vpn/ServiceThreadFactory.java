/*
 * ThreadFactory whose constructor mode decides which component builds each thread: 0 the VPN
 * service, 1 the recovery engine, and any other value the hard-break controller's
 * controller-thread builder.
 */
package com.dornenor.vpn;

import com.dornenor.vpn.core.RecoveryEngine;
import com.dornenor.vpn.hardbreak.HardBreakController;

import java.util.concurrent.ThreadFactory;

public final class ServiceThreadFactory implements ThreadFactory {
    public final int mode;

    public ServiceThreadFactory(int mode) {
        this.mode = mode;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.mode) {
            case 0:
                return DorneNorVpnService.newServiceThread(runnable);
            case 1:
                return RecoveryEngine.createRecoveryThread(runnable);
            default:
                return HardBreakController.newControllerThread(runnable);
        }
    }
}
