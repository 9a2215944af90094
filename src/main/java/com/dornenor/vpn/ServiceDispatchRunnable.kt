/*
 * Defers one of four handler calls as a Runnable, casting the stored target and argument to that
 * handler's parameter types.
 */
package com.dornenor.vpn

import android.net.Network
import kotlin.jvm.internal.s

/**
 * Runs one of several deferred actions, selected by [opcode].
 */
class ServiceDispatchRunnable(
    private val opcode: Int,
    private val target: Any?,
    private val argument: Any?,
) : Runnable {
    override fun run() {
        // Opcodes other than 0 to 2 fall to the network branch; mismatched arguments fail with
        // ClassCastException when run.
        when (opcode) {
            0 -> LanLogServer.runRuntimeAccept(target as LanLogServer.ServerState, argument as s)
            1 -> DorneNorVpnService.beginLegacyMbb(target as DorneNorVpnService, argument as DorneNorVpnService.LegacyMbbBeginTicket)
            2 -> DorneNorVpnService.applyTarget(target as DorneNorVpnService, argument as String)
            else -> ArmHoldKeepaliveCallback.onNetwork(target as DorneNorVpnService, argument as Network)
        }
    }
}
