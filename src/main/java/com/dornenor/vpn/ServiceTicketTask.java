/*
 * Runnable with three untyped arguments that, when run, casts them for one of two service calls:
 * mode 0 starts the legacy MBB begin with a ticket, a Kotlin one-argument function and a
 * callback-hub subscription, and any other mode runs a call guarded by an AtomicBoolean with two
 * strings.
 */
package com.dornenor.vpn;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function1;

public final class ServiceTicketTask implements Runnable {
    public final int mode;
    public final DorneNorVpnService service;
    public final Object first;
    public final Object second;
    public final Object third;

    public ServiceTicketTask(DorneNorVpnService service, Object first, Object second, Object third, int mode) {
        this.mode = mode;
        this.service = service;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                DorneNorVpnService.runLegacyMbbBegin(this.service, (DorneNorVpnService.LegacyMbbBeginTicket) this.first, (Function1) this.second, (BooleanTerminalCallbackHub.Subscription) this.third);
                return;
            default:
                DorneNorVpnService.runWithFlag(this.service, (AtomicBoolean) this.first, (String) this.second, (String) this.third);
                return;
        }
    }
}
