/*
 * Runnable that defers one scheduled call on the VPN service; which of three constructors builds
 * it fixes the mode, and run forwards the service, value, name and extra to the matching handler,
 * casting extra back to the type that constructor stored.
 */
package com.dornenor.vpn;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ServiceSchedulingTask implements Runnable {
    public final int mode;
    public final DorneNorVpnService service;
    public final String name;
    public final long value;
    /**
     * A String in modes 0 and 1 and an AtomicBoolean in mode 2; both are Serializable, which lets
     * one field hold either.
     */
    public final Serializable extra;

    /**
     * Service-then-name order gives mode 1, the scheduled-text handler.
     */
    public ServiceSchedulingTask(DorneNorVpnService service, String name, long value, String extra) {
        this.mode = 1;
        this.service = service;
        this.name = name;
        this.value = value;
        this.extra = extra;
    }

    /**
     * The AtomicBoolean argument gives mode 2, the flagged schedule.
     */
    public ServiceSchedulingTask(DorneNorVpnService service, AtomicBoolean extra, String name, long value) {
        this.mode = 2;
        this.service = service;
        this.extra = extra;
        this.name = name;
        this.value = value;
    }

    /**
     * Name-then-service order gives mode 0, which fires the pending-validated path exit.
     */
    public ServiceSchedulingTask(String name, DorneNorVpnService service, long value, String extra) {
        this.mode = 0;
        this.name = name;
        this.service = service;
        this.value = value;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                DorneNorVpnService$schedulePathExitPendingValidated$fire$1.fire(this.service, this.value, this.name, (String) this.extra);
                return;
            case 1:
                DorneNorVpnService.runScheduledText(this.service, this.value, this.name, (String) this.extra);
                return;
            default:
                DorneNorVpnService.runFlaggedSchedule(this.service, (AtomicBoolean) this.extra, this.name, this.value);
                return;
        }
    }
}
