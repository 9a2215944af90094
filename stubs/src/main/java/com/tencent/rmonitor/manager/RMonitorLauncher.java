/*
 * Stand-in for RMonitor's launcher (the project's copied CustomEventManager asks it for a plugin by
 * name); with no Bugly Pro there is no plugin.
 */
package com.tencent.rmonitor.manager;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

public final class RMonitorLauncher {

    public static final RMonitorLauncher INSTANCE = new RMonitorLauncher();

    private RMonitorLauncher() {
    }

    /** The plugin named {@code name}; {@code create} asks for it to be made when missing. */
    public QAPMMonitorPlugin getPlugin(String name, boolean create) {
        return null;
    }
}
