/*
 * Runnable that runs one of five no-argument actions on the VPN service, picked by mode: queued,
 * deferred, posted and timed for 0 to 3, and the default action for any other value, including
 * negatives.
 */
package com.dornenor.vpn;

public final class VpnServiceActionTask implements Runnable {
    public final int mode;
    public final DorneNorVpnService service;

    public VpnServiceActionTask(DorneNorVpnService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                DorneNorVpnService.runQueuedAction(this.service);
                return;
            case 1:
                DorneNorVpnService.runDeferredAction(this.service);
                return;
            case 2:
                DorneNorVpnService.runPostedAction(this.service);
                return;
            case 3:
                DorneNorVpnService.runTimedAction(this.service);
                return;
            default:
                DorneNorVpnService.runDefaultAction(this.service);
                return;
        }
    }
}
