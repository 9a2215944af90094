/*
 * Lists every platform and core service the hard-break code relies on: current and last-known
 * networks with a generation counter, diagnostics recording, process binding, recovery triggers,
 * and the socket-swap lifecycle. Callers work only through this interface, so the code can run
 * against any implementation. The swap methods share generation, cycle, owner token and request
 * token parameters so that begin, perform, finish and invalidate calls can be matched to one
 * another.
 */
package com.dornenor.vpn.hardbreak

import android.content.Context
import android.net.Network
import android.os.Handler
import com.dornenor.vpn.HandoffTriggerKind

interface HardBreakPorts {
    fun currentNetwork(): Network?
    fun networkGeneration(): Int
    fun bumpNetworkGeneration(): Int
    fun setCurrentNetwork(network: Network?)
    fun updateUnderlyingNetworks(network: Network?, source: String)
    fun setLastLostNetworkForUnderlying(network: Network?)
    fun setLastKnownPhysicalNetwork(network: Network?)
    fun lastKnownPhysicalNetwork(): Network?
    fun serverEndpoint(): String
    fun isVpnRunning(): Boolean
    fun appContext(): Context
    fun deliveryHandler(): Handler
    fun recordRecoveryEvent(event: String, category: String, detail: String)
    fun recordDiagnosticJson(key: String, json: String)
    fun bindProcessToNetwork(network: Network?, reason: String)
    fun syncNativeCurrentNetworkHandle(network: Network?, source: String)
    fun triggerNetworkRecovery(reason: String, requestHandoff: HandoffTriggerKind)
    /** Tells the core that the physical network is lost, for the hard-break cycle being opened. */
    fun triggerNetworkLost(reason: String, cycle: Int)
    /**
     * softB2Keep defaults to false, so most callers can leave it out.
     */
    fun notifyHardBreakUserSuccess(reason: String, cycle: Int, handle: Long?, softB2Keep: Boolean = false)
    fun notifyHardBreakFailed(reason: String, cycle: Int)
    fun clearPendingMbb()
    fun clearCarrierRebuildDefer(reason: String)
    /**
     * Each default-bodied hook below returns false or does nothing unless it is overridden. With
     * the defaults, nothing is ever suppressed, skipped, deferred or yielded.
     */
    fun shouldSuppressHardBreakSwapAfterDualQuic(): Boolean = false
    fun tryBeginHardBreakSocketSwap(
        generation: Int,
        cycle: Int,
        handle: Long,
        ownerToken: Long,
        requestToken: Long
    ): String

    fun finishHardBreakSocketSwap(
        generation: Int,
        cycle: Int,
        controllerEpoch: Long,
        requestToken: Long,
        ownerToken: Long,
        ok: Boolean
    )

    /**
     * Returns a success flag together with a string. reasonTag defaults to hard_break when it is
     * omitted.
     */
    fun performHardBreakSocketSwap(
        network: Network,
        server: String,
        generation: Int,
        cycle: Int,
        ownerToken: Long,
        requestToken: Long,
        reasonTag: String = "hard_break"
    ): Pair<Boolean, String>

    fun invalidateHardBreakSocketSwapOwner(ownerToken: Long)
    /**
     * By default this reports that no stale dual was aborted, which leaves the before-underlying
     * open-L0 check driven by dualInFlight alone.
     */
    fun abortStaleDualIfTargetDead(network: Network, source: String): Boolean = false
    fun shouldSuppressIdleOpenL0(logReason: String): Boolean = false
    fun shouldSuppressNetworkAvailableOpenL0(logReason: String): Boolean = false
    fun shouldSkipNetworkAvailableReopenForPostCutoverLiveUdp(network: Network, source: String): Boolean = false
    fun shouldDeferNetworkAvailableReopenForPostCutoverReverify(network: Network, source: String): Boolean = false
    fun shouldYieldHotReplaceToCore(reason: String): Boolean = false
    fun onPostHotReplaceBindCleared(source: String) = Unit
}
