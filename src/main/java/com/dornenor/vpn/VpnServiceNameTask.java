/*
 * Runnable that passes a service and a name to one of two handlers: mode 0 sends them to the
 * user-plane ports implementation, and any other mode has the service apply the name.
 */
package com.dornenor.vpn;

public final class VpnServiceNameTask implements Runnable {
    public final int mode;
    public final DorneNorVpnService service;
    public final String name;

    public VpnServiceNameTask(DorneNorVpnService service, String name, int mode) {
        this.mode = mode;
        this.service = service;
        this.name = name;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                DorneNorVpnService.UserPlanePortsImpl.handleName(this.service, this.name);
                return;
            default:
                DorneNorVpnService.applyName(this.service, this.name);
                return;
        }
    }
}
