/*
 * Runnable that, according to mode, runs one of five lifecycle steps on a DorneNorVpnService
 * target or, for any other mode, halts the process through native hang recovery, using the target
 * as a String.
 */
package com.dornenor.vpn;

public final class ServiceLifecycleTask implements Runnable {
    public final int mode;
    public final Object target;

    /**
     * Target must be a DorneNorVpnService for modes 0 to 4 and a String otherwise; its type is
     * checked only by the cast when run executes.
     */
    public ServiceLifecycleTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                DorneNorVpnService.runLifecycleTask((DorneNorVpnService) this.target);
                return;
            case 1:
                DorneNorVpnService.runLifecycleCheck((DorneNorVpnService) this.target);
                return;
            case 2:
                DorneNorVpnService.runLifecycleUpdate((DorneNorVpnService) this.target);
                return;
            case 3:
                DorneNorVpnService.runLifecycleRefresh((DorneNorVpnService) this.target);
                return;
            case 4:
                DorneNorVpnService.runLifecycleRelease((DorneNorVpnService) this.target);
                return;
            default:
                NativeHangProcessRecovery.haltProcess((String) this.target);
                return;
        }
    }
}
