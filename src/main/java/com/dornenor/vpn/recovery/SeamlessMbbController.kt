/*
 * Moves the tunnel from a carry network to a secondary network while both connections run for a
 * short overlap. pin takes recovery ownership and records the two networks. Runnables posted on
 * the handler from ports.seamlessHandler() then wait for the native secondary to report ready.
 * Once it is ready, scheduleCutover waits a short dwell, and performCutover switches the tunnel,
 * promotes the secondary and arms a quiet window. Every failure path goes through abandon, which
 * drops the secondary, clears state and ownership, and restores the carry network if it is still
 * validated. State is shared through volatile fields that callers and posted runnables both read.
 */
package com.dornenor.vpn.recovery

import android.net.Network
import android.os.SystemClock
import com.dornenor.data.native_bridge.NativeBridge
import com.dornenor.vpn.MbbPendingLifecycle

class SeamlessMbbController(private val ports: SeamlessMbbPorts) {
    /**
     * Carry network for the overlap. pin sets it only while it is null, and clearState replaces it
     * with its own argument, which is null unless given.
     */
    @Volatile var primary: Network? = null
    @Volatile var secondary: Network? = null
    /**
     * Marks an overlap in progress. scheduleCutover sets it again if it finds it false, and
     * clearState and armQuiet reset it.
     */
    @Volatile var inFlight: Boolean = false
    @Volatile var cutoverScheduled: Boolean = false
    /**
     * Sticky ready flag that lets the watchdogs, the poll and scheduleCutover treat the secondary
     * as ready even when the native check reads false. Only clearState resets it.
     */
    @Volatile var secondaryReadyLatched: Boolean = false
    /**
     * Quiet window end on the elapsedRealtime clock. Zero, together with a zero armed time, means
     * no window.
     */
    @Volatile var quietUntilElapsedMs: Long = 0L
    @Volatile var quietArmedAtElapsedMs: Long = 0L
    /**
     * Hard overlap limit. armOverlapWatchdog stores it after clamping it to 4000..8000 ms, and the
     * abandon logs use it.
     */
    @Volatile private var armedOverlapMaxMs: Long = 8000L
    @Volatile private var overlapHardMaxFired: Boolean = false
    private val cutoverRetryToken = Any()

    /**
     * Posted by scheduleCutover after the 80 ms dwell, and removed again by clearState,
     * forceAbandonOverlap and performCutover itself.
     */
    private val cutoverRunnable = Runnable { performCutover("dual_active_dwell") }
    /**
     * Fires at the hard overlap limit. A ready secondary still gets a cutover; anything else is
     * abandoned.
     */
    private val overlapWatchdogRunnable = Runnable {
        overlapHardMaxFired = true
        if (NativeBridge.isTunnelSecondaryConnectionReady() || secondaryReadyLatched) scheduleCutover("overlap_watchdog_ready")
        else forceAbandonOverlap("overlap_watchdog")
    }
    /**
     * Earlier check, fired at the progress wait. With nothing in flight and no readiness signal it
     * does nothing.
     */
    private val overlapNoProgressRunnable = Runnable {
        if (!inFlight && !NativeBridge.isTunnelSecondaryConnectionReady() && !secondaryReadyLatched) return@Runnable
        if (NativeBridge.isTunnelSecondaryConnectionReady() || secondaryReadyLatched) scheduleCutover("overlap_progress_ready")
        else {
            // Secondary still not ready: keep waiting only while the current carry network is alive.
            val carryNet = primary ?: ports.currentPhysicalNetwork()
            // The secondary is still not ready here, so a validated carry keeps the overlap
            // running until the hard watchdog, while a dead carry abandons at once.
            val carryLive = ports.isPhysicalNetworkValidated(carryNet)
            if (carryLive) android.util.Log.i(TAG, "DUAL_QUIC_OVERLAP_PROGRESS_WAIT carry_live=1 progress_ms=$OVERLAP_NO_PROGRESS_MS max_ms=$armedOverlapMaxMs action=keep_until_hard_max")
            else { android.util.Log.w(TAG, "DUAL_QUIC_OVERLAP_NO_PROGRESS source=carry_dead progress_ms=$OVERLAP_NO_PROGRESS_MS max_ms=$armedOverlapMaxMs action=abandon_now"); forceAbandonOverlap("overlap_no_progress") }
        }
    }
    /**
     * Re-posts itself every 100 ms until a readiness signal appears, then hands over to
     * scheduleCutover. It stops without acting once nothing is in flight, nothing is pending and
     * nothing is latched.
     */
    private val readyPollRunnable = object : Runnable {
        override fun run() {
            if (!inFlight && ports.pendingMbbNetwork() == null && !secondaryReadyLatched) return
            if (!NativeBridge.isTunnelSecondaryConnectionReady() && !secondaryReadyLatched) ports.seamlessHandler().postDelayed(this, READY_POLL_INTERVAL_MS)
            else scheduleCutover("ready_poll")
        }
    }

    fun markInFlight() {
        inFlight = true
    }

    fun latchSecondaryReady() {
        secondaryReadyLatched = true
    }

    /**
     * A ready native secondary counts as in flight even after inFlight has been reset.
     */
    fun isInFlight(): Boolean = inFlight || NativeBridge.isTunnelSecondaryConnectionReady()

    /**
     * Only an Ok from RecoveryOwnerArbiter records networks. NeedsYield and Blocked leave all
     * state untouched and return a result the caller must handle. A second pin keeps the first
     * carry network but replaces the secondary.
     */
    fun pin(primaryNet: Network?, secondaryNet: Network): SeamlessMbbPinResult {
        return when (val r = RecoveryOwnerArbiter.tryAcquire(RecoveryOwnerArbiter.Owner.SeamlessMbb, "dual_quic_pin")) {
            is RecoveryOwnerArbiter.AcquireResult.Ok -> {
                if (primary == null && primaryNet != null) primary = primaryNet
                secondary = secondaryNet
                android.util.Log.i(TAG, "RECOVERY_OWNER_ACQUIRE owner=seamless reason=dual_quic_pin recovery_owner=${RecoveryOwnerArbiter.ownerLogTag()}")
                android.util.Log.i(TAG, "DUAL_QUIC_PIN primary=${primary?.networkHandle ?: 0L} secondary=${secondaryNet.networkHandle} recovery_owner=${RecoveryOwnerArbiter.ownerLogTag()}")
                SeamlessMbbPinResult.Pinned
            }
            is RecoveryOwnerArbiter.AcquireResult.NeedsYield -> {
                android.util.Log.i(TAG, "RECOVERY_OWNER_YIELD_REQUIRED want=seamless holder=${r.holder} reason=dual_quic_pin action=wait_hard_break_handler")
                SeamlessMbbPinResult.NeedsHardBreakYield
            }
            is RecoveryOwnerArbiter.AcquireResult.Blocked -> {
                android.util.Log.w(TAG, "RECOVERY_OWNER_ACQUIRE_BLOCKED want=seamless holder=${r.holder} why=${r.why} reason=dual_quic_pin")
                SeamlessMbbPinResult.Blocked
            }
        }
    }

    /**
     * Removes all queued runnables so none fires against reset state, then releases ownership. The
     * quiet window fields are left alone; stop clears both.
     */
    fun clearState(reason: String, primary: Network? = null) {
        val handler = ports.seamlessHandler()
        handler.removeCallbacks(cutoverRunnable); handler.removeCallbacks(overlapWatchdogRunnable); handler.removeCallbacks(overlapNoProgressRunnable); handler.removeCallbacks(readyPollRunnable); handler.removeCallbacksAndMessages(cutoverRetryToken)
        cutoverScheduled = false; inFlight = false; secondaryReadyLatched = false; overlapHardMaxFired = false; this.primary = primary; secondary = null
        RecoveryOwnerArbiter.release(RecoveryOwnerArbiter.Owner.SeamlessMbb, "dual_quic_clear_$reason")
        android.util.Log.i(TAG, "DUAL_QUIC_CLEAR reason=$reason promote_primary=${primary?.networkHandle ?: 0L} recovery_owner=${RecoveryOwnerArbiter.ownerLogTag()}")
    }

    fun abandon(reason: String, openHardBreakEscalation: Boolean) {
        // Carry and its validation are read before clearState sets primary to null, because after
        // that this expression would fall back to the current physical network.
        val carryNet = primary ?: ports.currentPhysicalNetwork()
        val carryLive = ports.isPhysicalNetworkValidated(carryNet)
        val ret = NativeBridge.abandonTunnelSecondary()
        ports.clearPendingMbb("dual_quic_abandon_$reason", false, true, false)
        clearState(reason)
        ports.bindProcessToNetworkForMbb(null, "dual_quic_abandon_$reason")
        if (carryLive && carryNet != null) { ports.setCurrentPhysicalNetwork(carryNet); ports.setLastKnownPhysicalNetwork(carryNet); ports.refreshVpnUnderlyingNetworks("dual_quic_abandon_restore_primary") }
        android.util.Log.w(TAG, "DUAL_QUIC_ABANDON reason=$reason ret=$ret carry_live=$carryLive open_hard_break=$openHardBreakEscalation")
        // Escalation needs both the caller's request and a dead carry, so a validated carry never
        // escalates here.
        if (openHardBreakEscalation && !carryLive) ports.openHardBreakIdleEscalation("dual_quic_fail_$reason")
    }

    fun armReadyPoll() {
        // Removing before posting leaves at most one queued poll, and post runs the first check
        // without delay.
        val handler = ports.seamlessHandler(); handler.removeCallbacks(readyPollRunnable); handler.post(readyPollRunnable)
    }

    fun armOverlapWatchdog() {
        val handler = ports.seamlessHandler()
        handler.removeCallbacks(overlapWatchdogRunnable); handler.removeCallbacks(overlapNoProgressRunnable); overlapHardMaxFired = false
        // Example: a port value of 10000 clamps to 8000, giving progressWaitMs = min(4000, 4000) =
        // 4000. A value of 5000 gives min(4000, 2500) = 2500. A value of 3000 clamps to 4000 and
        // gives 2000.
        armedOverlapMaxMs = ports.overlapWatchdogMaxMs().coerceIn(OVERLAP_MIN_MS, OVERLAP_MAX_MS)
        val progressWaitMs = minOf(OVERLAP_NO_PROGRESS_MS, armedOverlapMaxMs / 2).coerceAtLeast(2000L)
        handler.postDelayed(overlapNoProgressRunnable, progressWaitMs); handler.postDelayed(overlapWatchdogRunnable, armedOverlapMaxMs)
        android.util.Log.i(TAG, "DUAL_QUIC_OVERLAP_WATCHDOG_ARMED max_ms=$armedOverlapMaxMs progress_ms=$progressWaitMs default_ms=8000")
    }

    /**
     * Entry point for every ready signal. When not ready it only restarts the 100 ms poll, and
     * only while an overlap or a pending network exists.
     */
    fun scheduleCutover(source: String) {
        val ready = NativeBridge.isTunnelSecondaryConnectionReady() || secondaryReadyLatched
        val handler = ports.seamlessHandler()
        if (!ready) {
            android.util.Log.w(TAG, "DUAL_QUIC_DWELL_SKIP source=$source reason=secondary_not_ready native=${NativeBridge.isTunnelSecondaryConnectionReady()} latch=$secondaryReadyLatched inflight=$inFlight pending=${ports.pendingMbbNetwork()?.networkHandle ?: 0L}")
            if (inFlight || ports.pendingMbbNetwork() != null) { handler.removeCallbacks(readyPollRunnable); handler.postDelayed(readyPollRunnable, READY_POLL_INTERVAL_MS) }
            return
        }
        if (!inFlight) { android.util.Log.w(TAG, "DUAL_QUIC_DWELL_REARM_INFLIGHT source=$source native=${NativeBridge.isTunnelSecondaryConnectionReady()} latch=$secondaryReadyLatched"); inFlight = true }
        // cutoverScheduled stays true until performCutover or clearState resets it, so repeated
        // ready signals post a single cutover.
        if (cutoverScheduled) { android.util.Log.i(TAG, "DUAL_QUIC_DWELL_DEDUPE source=$source"); return }
        cutoverScheduled = true; handler.removeCallbacks(cutoverRunnable); handler.postDelayed(cutoverRunnable, CUTOVER_DWELL_MS)
        android.util.Log.i(TAG, "DUAL_QUIC_DWELL source=$source dwell_ms=$CUTOVER_DWELL_MS native=${NativeBridge.isTunnelSecondaryConnectionReady()} latch=$secondaryReadyLatched")
    }

    fun performCutover(source: String): Boolean {
        // The flag is reset first so that a failed attempt can be scheduled again.
        val handler = ports.seamlessHandler(); handler.removeCallbacks(cutoverRunnable); cutoverScheduled = false
        if (!NativeBridge.isTunnelSecondaryConnectionReady()) {
            // A latched but not yet native-ready secondary gets exactly one retry after 120 ms.
            // The appended "_retry" suffix makes the second attempt take the skip path.
            if (secondaryReadyLatched && !source.contains("_retry")) { android.util.Log.w(TAG, "DUAL_QUIC_CUTOVER_RETRY source=$source reason=native_not_ready_but_latched"); handler.postAtTime({ performCutover("${source}_retry") }, cutoverRetryToken, SystemClock.uptimeMillis() + 120L); return false }
            android.util.Log.w(TAG, "DUAL_QUIC_CUTOVER_SKIP source=$source reason=not_ready"); if (overlapHardMaxFired) forceAbandonOverlap("overlap_watchdog"); return false
        }
        // Prefers the pinned secondary and falls back to the pending network.
        val b = secondary ?: ports.pendingMbbNetwork(); val carryA = primary
        // A secondary that is no longer validated aborts before the native cutover. Escalation
        // opens only if the carry is also unvalidated.
        if (b != null && !ports.isPhysicalNetworkValidated(b)) { val keepOk = carryA != null && ports.isPhysicalNetworkValidated(carryA); android.util.Log.w(TAG, "DUAL_QUIC_CUTOVER_PRECHECK_B_DEAD source=$source lost=${b.networkHandle} keep=${carryA?.networkHandle ?: 0L} keep_ok=$keepOk"); abandon("cutover_precheck_b_dead", openHardBreakEscalation = !keepOk); return false }
        if (b == null) { abandon("cutover_missing_secondary", openHardBreakEscalation = true); return false }
        val ret = NativeBridge.cutoverTunnelToSecondary()
        // Any non-zero native return counts as failure, and the return value goes into the abandon
        // reason.
        if (ret != 0) { val keepOk = carryA != null && ports.isPhysicalNetworkValidated(carryA); abandon("cutover_failed_$ret", openHardBreakEscalation = !keepOk); return false }
        val closeRet = NativeBridge.closeTunnelPrimaryAfterCutover()
        ports.clearPendingMbb("dual_quic_cutover", false, true, true)
        // Promotes the secondary across every port record and bumps the network generation before
        // clearState runs.
        ports.clearCleanPromotePlatformState(); ports.setCurrentPhysicalNetwork(b); ports.setLastKnownPhysicalNetwork(b); ports.recordDefaultPhysicalHandle(b.networkHandle); ports.bumpNetworkGeneration(); ports.onCellularMbbCountersResetAfterCutover()
        // Passing b makes the new network the primary for any later overlap.
        clearState("cutover_complete", b); ports.clearC2wStuckRejectCounters()
        ports.bindProcessToNetworkForMbb(null, "dual_quic_cutover_release"); ports.commitCutoverUnderlying(b, source)
        val cutoverWifi = ports.isWifiTransport(b)
        DesiredPhysicalCarry.markSteadyAfterCutover(cutoverWifi, "dual_quic_cutover_$source")
        if (cutoverWifi) android.util.Log.i(TAG, "DESIRED_CARRY_WIFI_STEADY source=$source handle=${b.networkHandle}") else android.util.Log.i(TAG, "DESIRED_CARRY_CELLULAR_STEADY source=dual_quic_cutover_$source handle=${b.networkHandle}")
        // armQuiet also resets inFlight and cancels both overlap watchdogs, which are still queued
        // after a successful cutover.
        armQuiet("perform_dual_quic_cutover_$source"); ports.scheduleCutoverUserPlaneProbe("cutover_settle_$source")
        android.util.Log.i(TAG, "DUAL_QUIC_CUTOVER_OK source=$source secondary=${b.networkHandle} close_primary_ret=$closeRet")
        return true
    }

    fun forceAbandonOverlap(reason: String) {
        // Does nothing when no overlap is running and the native secondary is not ready, so a late
        // watchdog after clearState is harmless.
        if (!inFlight && !NativeBridge.isTunnelSecondaryConnectionReady()) return
        ports.seamlessHandler().removeCallbacks(cutoverRunnable); cutoverScheduled = false
        // The secondary handle is captured before abandon sets secondary to null, so it can go to
        // onDualQuicPrepareAbandoned.
        val carryNet = primary ?: ports.currentPhysicalNetwork(); val secNet = secondary?.networkHandle ?: ports.pendingMbbNetwork()?.networkHandle ?: 0L
        val carryLive = ports.isPhysicalNetworkValidated(carryNet); val hardBreak = ports.isHardBreakCycleActive()
        val failOpen = ports.evaluateOverlapFailOpenL0(carryLive, hardBreak)
        android.util.Log.w(TAG, "dual_quic_overlap_max_abandon source=$reason max_ms=$armedOverlapMaxMs open_l0=$failOpen carry_live=$carryLive hard_break_active=$hardBreak secondary=$secNet")
        // Escalation is suppressed inside abandon and decided only by evaluateOverlapFailOpenL0.
        abandon("overlap_timeout_$reason", openHardBreakEscalation = false)
        ports.onDualQuicPrepareAbandoned("overlap_timeout_$reason", secNet)
        if (failOpen) ports.openHardBreakIdleEscalation("dual_quic_fail_overlap_timeout_$reason")
    }

    /**
     * Example with carry 100 and secondary 200: candidate 200 gives true, 100 gives false, and 300
     * gives true. A null candidate gives true whenever a carry is known. Outside an overlap the
     * result is always false.
     */
    fun shouldFreezeCarry(candidate: Network?, pendingMbb: Network?): Boolean {
        if (!inFlight && !NativeBridge.isTunnelSecondaryConnectionReady()) return false
        val overlapCarry = primary; val overlapSecondary = secondary ?: pendingMbb
        if (candidate == null) return overlapCarry != null
        if (overlapSecondary != null && candidate.networkHandle == overlapSecondary.networkHandle) return true
        return overlapCarry != null && candidate.networkHandle != overlapCarry.networkHandle
    }

    fun armQuiet(source: String, keepSoftB2UdpDuringWifiFlap: Boolean = false) {
        val quietPolicy = MbbPendingLifecycle.PostDualQuicQuiet
        // A rejected arm changes nothing, leaving watchdogs, inFlight and any earlier window as
        // they were.
        if (!quietPolicy.mayArmQuiet(source, keepSoftB2UdpDuringWifiFlap)) {
            android.util.Log.w(TAG, "POST_DUAL_QUIC_QUIET_ARM_REJECTED source=$source soft_b2_keep=${if (keepSoftB2UdpDuringWifiFlap) 1 else 0}")
            return
        }
        ports.seamlessHandler().removeCallbacks(overlapWatchdogRunnable)
        ports.seamlessHandler().removeCallbacks(overlapNoProgressRunnable)
        inFlight = false
        quietArmedAtElapsedMs = SystemClock.elapsedRealtime()
        quietUntilElapsedMs = quietPolicy.quietUntilElapsedMs(quietArmedAtElapsedMs)
        android.util.Log.i(TAG, "POST_DUAL_QUIC_QUIET_ARMED source=$source quiet_ms=75000")
    }

    /**
     * Acts only after armQuiet has set an armed time. The window is only ever lengthened, never
     * shortened.
     */
    fun extendQuietForWifiFlap(source: String) {
        val armedAt = quietArmedAtElapsedMs
        if (armedAt <= 0L) return
        val now = SystemClock.elapsedRealtime()
        val previousUntil = quietUntilElapsedMs
        val extendedUntil = MbbPendingLifecycle.PostDualQuicQuiet.extendedQuietUntilForWifiFlap(now, armedAt, previousUntil)
        if (extendedUntil <= previousUntil) return
        quietUntilElapsedMs = extendedUntil
        android.util.Log.i(
            TAG,
            "POST_DUAL_QUIC_QUIET_EXTENDED source=$source extend_ms=45000 until_in_ms=${extendedUntil - now} armed_span_ms=${extendedUntil - armedAt}",
        )
    }

    fun clearQuiet(source: String) {
        // Returns early when nothing is set, so repeated calls log nothing.
        if (quietUntilElapsedMs <= 0L && quietArmedAtElapsedMs <= 0L) return
        quietUntilElapsedMs = 0L
        quietArmedAtElapsedMs = 0L
        android.util.Log.i(TAG, "POST_DUAL_QUIC_QUIET_CLEARED source=$source")
    }

    fun isQuietActive(): Boolean = MbbPendingLifecycle.PostDualQuicQuiet.isActive(quietUntilElapsedMs, SystemClock.elapsedRealtime())

    /**
     * Clears the quiet window and the overlap state, including recovery ownership.
     */
    fun stop(reason: String) { clearQuiet(reason); clearState(reason) }

    companion object {
        private const val TAG = "DorneNorVpnService"
        /**
         * CUTOVER_DWELL_MS is the delay between a ready signal and the cutover.
         * READY_POLL_INTERVAL_MS is the delay between readiness polls.
         */
        private const val CUTOVER_DWELL_MS = 80L
        private const val OVERLAP_MIN_MS = 4000L
        private const val OVERLAP_MAX_MS = 8000L
        private const val OVERLAP_NO_PROGRESS_MS = 4000L
        private const val READY_POLL_INTERVAL_MS = 100L
    }
}
