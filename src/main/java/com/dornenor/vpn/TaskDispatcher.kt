/*
 * Packs a kind code and two arguments into a Runnable that, when run, forwards them to one of
 * three static calls chosen by kind.
 */
package com.dornenor.vpn

import kotlin.jvm.internal.t

class TaskDispatcher(
    val kind: Int,
    val first: Any,
    val second: Any,
) : Runnable {
    override fun run() {
        // Any kind other than 0 or 1 goes to runWithConnection, and the arguments are cast only at
        // this point.
        when (kind) {
            0 -> LanLogServer.launchDomainAccept(
                first as LanLogServer.ServerState,
                second as t,
            )
            1 -> DorneNorVpnService.beginLegacyMbb(
                first as DorneNorVpnService,
                second as DorneNorVpnService.LegacyMbbBeginTicket,
            )
            else -> DorneNorVpnService.runWithConnection(
                first as DorneNorVpnService,
                second as VpnConnection,
            )
        }
    }
}
