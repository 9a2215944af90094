/*
 * ThreadFactory that hands each runnable to one of five static thread builders selected by the
 * mode given at construction: modes 0 to 2 use the VPN service's worker, callback and timer
 * builders, and 3 uses the hard-break controller's.
 */
package com.dornenor.vpn;

import com.dornenor.vpn.hardbreak.HardBreakController;
import com.dornenor.vpn.recovery.UserPlaneController;

import java.util.concurrent.ThreadFactory;

public final class MultiPurposeThreadFactory implements ThreadFactory {
    public final int mode;

    public MultiPurposeThreadFactory(int mode) {
        this.mode = mode;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.mode) {
            case 0:
                return DorneNorVpnService.newWorkerThread(runnable);
            case 1:
                return DorneNorVpnService.newCallbackThread(runnable);
            case 2:
                return DorneNorVpnService.newTimerThread(runnable);
            case 3:
                return HardBreakController.newBreakThread(runnable);
            // Every mode above 3, and any negative one, lands here and gets a user-plane probe
            // thread.
            default:
                return UserPlaneController.newProbeThread(runnable);
        }
    }
}
