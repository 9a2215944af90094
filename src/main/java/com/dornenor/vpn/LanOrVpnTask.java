/*
 * Runnable holding a target and two arguments as plain Objects; run casts them and forwards them
 * to a static handler chosen by mode: 0 dispatches a socket client and its feed to the LAN log
 * server, and any other value delivers a legacy MBB begin result to the VPN service.
 */
package com.dornenor.vpn;

import java.net.Socket;

public final class LanOrVpnTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object first;
    public final Object second;

    public LanOrVpnTask(int mode, Object target, Object first, Object second) {
        this.mode = mode;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                LanLogServer.dispatchClient((LanLogServer.ServerState) this.target, (Socket) this.first, (LanLogServer.Feed) this.second);
                return;
            default:
                DorneNorVpnService.deliverLegacyMbbBeginResult((DorneNorVpnService) this.target, (DorneNorVpnService.LegacyMbbBeginTicket) this.first, (DorneNorVpnService.LegacyMbbBeginResult) this.second);
                return;
        }
    }
}
