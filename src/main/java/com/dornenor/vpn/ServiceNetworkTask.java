/*
 * Runnable that defers one of two network handlers on the service; the mode is chosen not by a
 * number but by which constructor is used.
 */
package com.dornenor.vpn;

import android.net.Network;

public final class ServiceNetworkTask implements Runnable {
    public final int mode;
    public final DorneNorVpnService service;
    public final Network network;
    public final String name;

    /**
     * Network-then-name order sets mode 0, which runs handleNetwork.
     */
    public ServiceNetworkTask(DorneNorVpnService service, Network network, String name) {
        this.mode = 0;
        this.service = service;
        this.network = network;
        this.name = name;
    }

    /**
     * Name-then-network order sets mode 1, which runs handleNetworkName; both handlers still
     * receive the network before the name.
     */
    public ServiceNetworkTask(DorneNorVpnService service, String name, Network network) {
        this.mode = 1;
        this.service = service;
        this.name = name;
        this.network = network;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                DorneNorVpnService.handleNetwork(this.service, this.network, this.name);
                return;
            default:
                DorneNorVpnService.handleNetworkName(this.service, this.network, this.name);
                return;
        }
    }
}
