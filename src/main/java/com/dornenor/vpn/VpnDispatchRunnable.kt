/*
 * Defers one of four handler calls as a Runnable, including a toast and a connection stop, casting
 * target and argument.
 */
package com.dornenor.vpn

import android.content.Context
import kotlin.jvm.internal.s

/**
 * Runs one of several deferred actions, selected by [opcode].
 */
class VpnDispatchRunnable(
    private val opcode: Int,
    private val target: Any?,
    private val argument: Any?,
) : Runnable {
    override fun run() {
        // Any opcode besides 0, 1 or 2 stops a connection; wrong argument types throw
        // ClassCastException at run time.
        when (opcode) {
            0 -> LanLogServer.runDomainAccept(target as LanLogServer.ServerState, argument as s)
            1 -> DorneNorVpnService.endLegacyMbb(target as DorneNorVpnService, argument as DorneNorVpnService.LegacyMbbBeginTicket)
            2 -> VpnManager.showToastMessage(target as Context, argument as String)
            else -> DorneNorVpnService.stopConnection(target as DorneNorVpnService, argument as VpnConnection)
        }
    }
}
