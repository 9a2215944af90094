/*
 * Stand-in for Bugly Pro's network-change receiver of NetworkWatcher, under the name the project's
 * copied MultiDispatchRunnable calls; with no Bugly Pro, a change needs no work.
 */
package com.tencent.bugly.common.network;

public final class NetworkWatcher$netStatusReceive$1 {

    private NetworkWatcher$netStatusReceive$1() {
    }

    public static void runStatusChangeTask() {
    }
}
