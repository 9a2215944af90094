/*
 * Stand-in for Bugly Pro's custom-event monitor plugin (the project's copied CustomEventManager
 * hands events to it): which events it takes, reporting one, and its limits.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

import org.json.JSONObject;

public abstract class CustomEventMonitor extends QAPMMonitorPlugin {

    public abstract boolean isEventAllowed(String eventName);

    public abstract void reportEvent(JSONObject event);

    public abstract MonitorConfig getConfig();
}
