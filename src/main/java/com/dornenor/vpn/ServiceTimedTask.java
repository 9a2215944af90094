/*
 * Runnable that defers a timed call on the VPN service, passing two long values around a payload:
 * mode 0 treats the payload as a String for runTimedText, and any other mode treats it as a
 * VpnConnection for runTimedConnection.
 */
package com.dornenor.vpn;

public final class ServiceTimedTask implements Runnable {
    public final int mode;
    public final DorneNorVpnService service;
    public final long firstValue;
    public final Object payload;
    public final long secondValue;

    /**
     * Argument order is kept when forwarded: firstValue, then payload, then secondValue.
     */
    public ServiceTimedTask(DorneNorVpnService service, long firstValue, Object payload, long secondValue, int mode) {
        this.mode = mode;
        this.service = service;
        this.firstValue = firstValue;
        this.payload = payload;
        this.secondValue = secondValue;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                DorneNorVpnService.runTimedText(this.service, this.firstValue, (String) this.payload, this.secondValue);
                return;
            default:
                DorneNorVpnService.runTimedConnection(this.service, this.firstValue, (VpnConnection) this.payload, this.secondValue);
                return;
        }
    }
}
