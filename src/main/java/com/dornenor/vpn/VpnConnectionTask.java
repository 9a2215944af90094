/*
 * Runnable whose constructor picks the work: a connection with a String runs the connection's VPN
 * start body, while a service with a connection has the service handle that connection.
 */
package com.dornenor.vpn;

public final class VpnConnectionTask implements Runnable {
    public final int mode;
    public final VpnConnection connection;
    /**
     * A String in mode 0 and a DorneNorVpnService in mode 1, cast back on run.
     */
    public final Object target;

    public VpnConnectionTask(VpnConnection connection, String target) {
        this.mode = 0;
        this.connection = connection;
        this.target = target;
    }

    public VpnConnectionTask(DorneNorVpnService target, VpnConnection connection) {
        this.mode = 1;
        this.target = target;
        this.connection = connection;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                VpnConnection.runVpnStartBody(this.connection, (String) this.target);
                return;
            default:
                DorneNorVpnService.handleConnection((DorneNorVpnService) this.target, this.connection);
                return;
        }
    }
}
