/*
 * Gives a recovery router access to its host's hard-break controller and phase, control-fatal
 * checks, and dual-QUIC MBB state: flags, pending network, quiet windows and cutover or probe
 * scheduling. The state lives in the implementer, and the interface only reads and changes it.
 */
package com.dornenor.vpn.recovery

import android.net.Network
import com.dornenor.vpn.hardbreak.HardBreakController

interface RecoveryEventRouterPorts {
    fun hardBreakController(): HardBreakController

    fun hardBreakPhaseName(): String

    fun isControlFatalActiveStage(stage: String): Boolean

    fun logControlFatalSkipPlatformRearm(stage: String, reason: String)

    fun isTunnelSecondaryConnectionReady(): Boolean

    fun isDualQuicMbbInFlight(): Boolean

    /**
     * Writes the flag that isDualQuicMbbInFlight reads.
     */
    fun setDualQuicMbbInFlight(value: Boolean)

    fun isPostDualQuicQuietActive(): Boolean

    fun pendingMbbNetwork(): Network?

    fun clearPostDualQuicQuiet(stage: String)

    fun abandonDualQuic(reason: String, resetCaches: Boolean)

    fun setDualQuicSecondaryReadyLatched(value: Boolean)

    fun scheduleDualQuicCutover(reason: String)

    fun armPostDualQuicQuiet(stage: String)

    fun handleMbbMigrationFailed(reason: String)

    fun scheduleHotReplaceUserPlaneProbe(stage: String)
}
