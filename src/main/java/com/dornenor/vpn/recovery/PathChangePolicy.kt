/*
 * Turns a snapshot of the live physical paths, the bound handle and the shared plane health into
 * one PathChangeDecision. decide tests the cases in a fixed order: no path live, then exactly one
 * live with a healthy plane, then exactly one live with an unhealthy plane, then everything else.
 * The two helpers derive the same sole-alive and health booleans that the input carries.
 */
package com.dornenor.vpn.recovery

/**
 * Pure policy that maps the live state of the physical paths (Wi-Fi / cellular)
 * and the shared plane health to a recovery intent for a network-change event.
 */
object PathChangePolicy {

    const val UDP_REBUILD_GRACE_SOLE_MS = 8_000L

    fun decide(input: PathChangeInput): PathChangeDecision {
        // soleAlive is an exclusive or, so both paths live (or both dead) gives false, and the
        // dual case falls through to the final return.
        val wifiOnly = input.wifiLive && !input.cellLive
        val cellOnly = input.cellLive && !input.wifiLive
        val soleAlive = wifiOnly || cellOnly
        if (!input.wifiLive && !input.cellLive) {
            return PathChangeDecision(PathChangeIntent.DENY, "all_physical_lost", soleAliveFreeze = false)
        }
        if (soleAlive && input.sharedHealthy) {
            val soleLive = input.soleLiveHandle
            // A bind handle of 0 counts as matching, but a sole handle of 0 never does; with
            // soleLive 7, bind 0 or 7 freezes, and bind 5 migrates.
            val soleMatch = soleLive != 0L && (input.bindHandle == 0L || input.bindHandle == soleLive)
            return if (!soleMatch) {
                PathChangeDecision(PathChangeIntent.ALLOW_FULL_RECOVER, "sole_alive_migrate", soleAliveFreeze = false)
            } else {
                PathChangeDecision(
                    when {
                        // The match is a case-insensitive substring test, and any other source
                        // gets ALLOW_UDP_LOCAL_ONLY.
                        input.source.contains("conn_thr", ignoreCase = true) ||
                            input.source.contains("bind_pin", ignoreCase = true) ||
                            input.source.contains("dns", ignoreCase = true)
                        -> PathChangeIntent.ALLOW_BIND_PIN_ONLY
                        else -> PathChangeIntent.ALLOW_UDP_LOCAL_ONLY
                    },
                    "sole_alive_freeze",
                    soleAliveFreeze = true,
                )
            }
        }
        if (soleAlive && !input.sharedHealthy) {
            val soleLive = input.soleLiveHandle
            // With soleLive 7, bind 0 or 7 recovers fully, while bind 5 or soleLive 0 denies.
            return if (soleLive == 0L || (input.bindHandle != 0L && input.bindHandle != soleLive)) {
                PathChangeDecision(PathChangeIntent.DENY, "sole_alive_rescue_dead_bind", soleAliveFreeze = false)
            } else {
                PathChangeDecision(PathChangeIntent.ALLOW_FULL_RECOVER, "sole_alive_rescue", soleAliveFreeze = false)
            }
        }
        return PathChangeDecision(PathChangeIntent.ALLOW_FULL_RECOVER, "dual_or_transition", soleAliveFreeze = false)
    }

    fun isSoleAlive(wifiLive: Boolean, cellLive: Boolean): Boolean =
        (wifiLive && !cellLive) || (cellLive && !wifiLive)

    /**
     * viaTunnelRecent defaults to false, so a caller that omits it needs lastVerifyOk.
     */
    fun isSharedPlaneHealthy(
        tunnelReady: Boolean,
        userPlaneAlive: Boolean,
        lastVerifyOk: Boolean,
        viaTunnelRecent: Boolean = false,
    ): Boolean = tunnelReady && userPlaneAlive && (lastVerifyOk || viaTunnelRecent)
}
