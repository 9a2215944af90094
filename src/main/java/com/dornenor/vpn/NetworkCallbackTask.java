/*
 * Runnable that defers a call into the VPN service: mode 0 runs the legacy MBB begin step for a
 * ticket and reason string, and any other mode replays a network-capabilities change to the
 * hold-keepalive callback handler.
 */
package com.dornenor.vpn;

import android.net.Network;
import android.net.NetworkCapabilities;

public final class NetworkCallbackTask implements Runnable {
    public final int mode;
    public final DorneNorVpnService service;
    public final Object first;
    public final Object second;

    /**
     * Mode comes last; first and second must have the types that run casts them to for that mode,
     * or run throws ClassCastException.
     */
    public NetworkCallbackTask(DorneNorVpnService service, Object first, Object second, int mode) {
        this.mode = mode;
        this.service = service;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                DorneNorVpnService.runLegacyMbbBeginReason(this.service, (DorneNorVpnService.LegacyMbbBeginTicket) this.first, (String) this.second);
                return;
            default:
                DorneNorVpnService$armHoldKeepalive$callback$1.onCapabilities(this.service, (Network) this.first, (NetworkCapabilities) this.second);
                return;
        }
    }
}
