/*
 * Runnable that hands a service and a text string to one of two service methods by mode: 0 applies
 * the text, and any other value posts it.
 */
package com.dornenor.vpn;

public final class VpnServiceTextTask implements Runnable {
    public final int mode;
    public final DorneNorVpnService service;
    public final String text;

    public VpnServiceTextTask(DorneNorVpnService service, String text, int mode) {
        this.mode = mode;
        this.service = service;
        this.text = text;
    }

    @Override
    public final void run() {
        // Neither the text nor the service is checked here; both pass through as given.
        switch (this.mode) {
            case 0:
                DorneNorVpnService.applyText(this.service, this.text);
                return;
            default:
                DorneNorVpnService.postText(this.service, this.text);
                return;
        }
    }
}
