/*
 * Lists the host operations that the seamless MBB switch state machine calls: reads of the
 * current, pending and validated physical network, setters for the current and last-known network,
 * and actions for cutover, hard-break escalation, process binding and counter resets.
 */
package com.dornenor.vpn.recovery

import android.net.Network
import android.os.Handler

/**
 * 物理网络变更无感切换(MBB)状态机的端口合同.
 */
interface SeamlessMbbPorts {
    fun seamlessHandler(): Handler
    fun currentPhysicalNetwork(): Network?
    fun pendingMbbNetwork(): Network?
    fun setLastKnownPhysicalNetwork(network: Network)
    fun setCurrentPhysicalNetwork(network: Network)
    fun openHardBreakIdleEscalation(reason: String)
    fun refreshVpnUnderlyingNetworks(reason: String)
    fun isPhysicalNetworkValidated(network: Network?): Boolean
    fun isHardBreakCycleActive(): Boolean
    fun isWifiTransport(network: Network?): Boolean
    /**
     * With only a reason given, the overlap watchdog is reset and a dual QUIC poll follow-up is
     * scheduled, while the network generation is left unbumped.
     */
    fun clearPendingMbb(reason: String, resetOverlapWatchdog: Boolean = true, scheduleDualQuicPollFollowup: Boolean = true, bumpGeneration: Boolean = false)
    fun bumpNetworkGeneration()
    fun recordDefaultPhysicalHandle(handle: Long)
    fun commitCutoverUnderlying(network: Network?, reason: String)
    fun onCellularMbbCountersResetAfterCutover()
    fun scheduleCutoverUserPlaneProbe(reason: String)
    fun clearCleanPromotePlatformState()
    fun clearC2wStuckRejectCounters()
    fun evaluateOverlapFailOpenL0(carryLive: Boolean, hardBreakActive: Boolean): Boolean
    fun bindProcessToNetworkForMbb(network: Network?, reason: String)
    fun overlapWatchdogMaxMs(): Long
    fun onDualQuicPrepareAbandoned(context: String, prepareBlockedSinceMs: Long)
}
