/*
 * Lets one Runnable class carry several deferred jobs. kind picks which static call runs, and
 * target and argument are cast to that call's parameter types only when run. A kind that does not
 * match the argument types throws ClassCastException at that point.
 */
package com.dornenor.vpn

import android.content.Context
import android.net.Network

/** Runs one of several deferred actions, chosen by [kind]. */
class ActionRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any,
    @JvmField val argument: Any
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> LanLogServer.launchRuntimeAccept(target as LanLogServer.ServerState, argument as kotlin.jvm.internal.t)
            1 -> DorneNorVpnService.beginLegacyMbb(target as DorneNorVpnService, argument as DorneNorVpnService.LegacyMbbBeginTicket)
            2 -> VpnManager.showToastOnMainLooper(target as Context, argument as String)
            3 -> DorneNorVpnService.runDeferredStringTask(target as DorneNorVpnService, argument as String)
            else -> ArmHoldKeepaliveCallback.onHoldNetwork(target as DorneNorVpnService, argument as Network)
        }
    }
}
