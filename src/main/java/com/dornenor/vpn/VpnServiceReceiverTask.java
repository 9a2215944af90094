/*
 * Runnable that runs one of four receiver handlers on the VPN service by mode: event, update and
 * check for 0 to 2, and for any other value the pre-migrate handler of the Wi-Fi-disabling
 * receiver.
 */
package com.dornenor.vpn;

public final class VpnServiceReceiverTask implements Runnable {
    public final int mode;
    public final DorneNorVpnService service;

    public VpnServiceReceiverTask(DorneNorVpnService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                DorneNorVpnService.onReceiverEvent(this.service);
                return;
            case 1:
                DorneNorVpnService.onReceiverUpdate(this.service);
                return;
            case 2:
                DorneNorVpnService.onReceiverCheck(this.service);
                return;
            default:
                DorneNorVpnService$registerWifiDisablingPreMigrateReceiver$receiver$1.onPreMigrate(this.service);
                return;
        }
    }
}
