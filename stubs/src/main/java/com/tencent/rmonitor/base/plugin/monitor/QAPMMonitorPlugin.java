/*
 * Stand-in for RMonitor's monitor plugin base type (RMonitorLauncher hands them out).
 */
package com.tencent.rmonitor.base.plugin.monitor;

public abstract class QAPMMonitorPlugin {
}
