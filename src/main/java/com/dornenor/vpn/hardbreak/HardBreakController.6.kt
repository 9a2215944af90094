/*
 * Turns platform network events (physical loss, a held network reappearing, validation changes)
 * into numbered recovery cycles, and drives a HardBreakRecovery state machine through the injected
 * ports. Lost events evict the handle from the per-handle caches. Lost and reappear events then
 * call openL0Cycle, which allocates a cycle, resets the per-cycle markers, seeds recovery
 * candidates, triggers network-lost, arms L0, feeds CycleStart to the machine and starts a
 * watchdog. activeCycle, l0WindowActive, pollRunning and hardBreakState.cycle must agree for a
 * cycle to count as live. Async recovery results carry an epoch and a cycle and are dropped once
 * either changes. The soft B2 path opens a cycle without triggering network-lost and feeds a
 * validated candidate straight away.
 */
package com.dornenor.vpn.hardbreak

import android.net.Network
import android.os.SystemClock
import android.util.Log
import com.dornenor.vpn.HardBreakEntryPolicy
import com.dornenor.vpn.HardBreakRecovery
import com.dornenor.vpn.NetworkLostRecoveryCycleSeq
import com.dornenor.vpn.OpenL0TriggerPolicy
import com.dornenor.vpn.recovery.RecoveryOwnerArbiter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * elapsedRealtimeProvider is the clock for the openL0Cycle debounce and its CycleStart timestamp.
 * openSoftB2AttemptSwapCycle reads SystemClock directly, and the dead-handle deadline uses
 * wall-clock time.
 */
class HardBreakController(
    private val ports: HardBreakPorts,
    private val elapsedRealtimeProvider: () -> Long,
    private val notifyAllPhysicalLostAction: (String) -> Boolean,
    private val logWarn: (String) -> Unit,
    private val logWarnThrowable: (String, Throwable) -> Unit,
    private val logError: (String) -> Unit,
) {
    /**
     * The only source of cycle numbers, shared by openL0Cycle and openSoftB2AttemptSwapCycle, so
     * both kinds of cycle draw from one sequence.
     */
    private val cycleSeqGen = NetworkLostRecoveryCycleSeq()
    /**
     * Read by deliverRecoverySucceededIfCurrent; a success that arrives while this is false is
     * discarded.
     */
    private val started = AtomicBoolean(false)
    /**
     * Captured when an async request starts and compared on delivery, so a result from an earlier
     * epoch cannot finish the current cycle.
     */
    private val controllerEpoch = AtomicLong(0)

    /**
     * The most recently allocated cycle. onNetworkHoldReappear acts only when this equals both the
     * cycle openL0Cycle returned and hardBreakState.cycle.
     */
    @Volatile
    private var activeCycle: Int = 0

    /**
     * When this or l0WindowActive is true, openL0Cycle allocates no new cycle and at most reports
     * AlreadyActive.
     */
    @Volatile
    private var pollRunning: Boolean = false

    /**
     * Zero means no cycle has been opened, so the first request skips the debounce. Example:
     * opened at 10000 ms; a request at 15000 ms with both windows inactive has age 5000 < 8000 and
     * is rejected as debounced, while one at 18000 ms passes.
     */
    @Volatile
    private var lastOpenL0ElapsedMs: Long = 0L

    @Volatile
    private var lastOpenL0Reason: String? = null

    /**
     * Replaced as a whole, via copy or applyFsm, so code that needs several fields from one
     * snapshot copies it to a local, as openL0Cycle does with state.
     */
    @Volatile
    private var hardBreakState: HardBreakRecovery.State = HardBreakRecovery.State()

    @Volatile
    private var l0WindowActive: Boolean = false

    /**
     * Recovery candidates keyed by networkHandle. Filled by reappear, validation changes and cycle
     * seeding; entries are removed only in onPhysicalLost.
     */
    private val knownPhysicalNetworks = ConcurrentHashMap<Long, Network>()

    /**
     * put returns the previous value, which onValidatedChanged uses to log only real changes; a
     * first sighting compares null with the new value and logs prev as unset.
     */
    private val knownPhysicalValidated = ConcurrentHashMap<Long, Boolean>()
    private val handleFirstSeenElapsedMs = ConcurrentHashMap<Long, Long>()
    /**
     * Per-handle wall-clock deadline set by onPhysicalLost; ingest paths check it through
     * isDeadNetworkRejected before caching a network.
     */
    private val deadNetworkRejectUntilMs = ConcurrentHashMap<Long, Long>()

    /**
     * -1 means no hot replace in this cycle; openL0Cycle and openSoftB2AttemptSwapCycle reset this
     * and hotReplaceSucceededCycle on every new cycle.
     */
    @Volatile
    private var hotReplaceTriggeredCycle: Int = -1

    @Volatile
    private var hotReplaceSucceededCycle: Int = -1

    /** 当前 cycle 若为 soft B2 AttemptSwap entry，则记录该 cycle；否则为 -1 或初值。 */
    @Volatile private var softB2AttemptSwapCycle: Int = 0

    /**
     * Cleared together with activeSwapIdentity when the swap's bound handle is lost, so a later
     * result cannot be matched to a dead network.
     */
    @Volatile
    private var activeSwapHandle: Long? = null
    /** AttemptSwap 发起时的身份。 */
    @Volatile
    private var activeSwapIdentity: HardBreakAsyncResultIdentity? = null
    /** HardBreak controller 实例身份，用于 invalidate socket swap owner。 */
    @Volatile
    private var controllerInstanceToken: Long = 0L

    /** 仅当 controller 仍在运行、epoch 与 cycle 均未变化时才处理恢复成功；否则丢弃过期结果。 */
    private fun deliverRecoverySucceededIfCurrent(
        epoch: Long,
        cycle: Int,
        reason: String,
        isHotReplace: Boolean,
        isPathDegraded: Boolean,
    ) {
        // All three conditions must hold: still started, same epoch, same FSM cycle. Otherwise the
        // success is only logged, with both cycle numbers for comparison.
        if (started.get() && controllerEpoch.get() == epoch && hardBreakState.cycle == cycle) {
            handleRecoverySucceededLocked(reason, isHotReplace, isPathDegraded)
            return
        }
        Log.i(
            "HardBreakController",
            "drop stale recovery success reason=" + reason + " requested_cycle=" + cycle +
                " current_cycle=" + hardBreakState.cycle
        )
    }

    /**
     * Evicts the lost handle everywhere and informs the FSM. A new L0 cycle opens only when
     * event.openNewCycle is set.
     */
    private fun onPhysicalLost(event: HardBreakPlatformEvent.PhysicalLost) {
        val losingHandle = handleOf(event.network)
        // swap 绑定的 handle 丢失时清掉 socket swap owner。
        if (activeSwapIdentity != null && hardBreakState.swapRequested) {
            val boundHandle = hardBreakState.boundHandle
            if (boundHandle != null && boundHandle == losingHandle) {
                runCatching {
                    ports.invalidateHardBreakSocketSwapOwner(controllerInstanceToken)
                }.exceptionOrNull()?.let {
                    logWarnThrowable("failed to invalidate lost-handle socket swap handle=" + losingHandle, it)
                }
                activeSwapIdentity = null
                activeSwapHandle = null
            }
        }
        // The handle is dropped from all three caches before the FSM sees HandleLost, so seeding
        // in a following openL0Cycle cannot bring it back from these maps.
        knownPhysicalNetworks.remove(losingHandle)
        knownPhysicalValidated.remove(losingHandle)
        handleFirstSeenElapsedMs.remove(losingHandle)
        // 丢失的 handle 在 60s 内拒绝再次接入。
        deadNetworkRejectUntilMs[losingHandle] = System.currentTimeMillis() + 60_000L
        val current = ports.currentNetwork()
        // The current and last-known networks are cleared only when they hold the lost handle, so
        // a different network set by another path survives.
        if (current != null && handleOf(current) == losingHandle) {
            ports.setCurrentNetwork(null)
        }
        val lastKnown = ports.lastKnownPhysicalNetwork()
        if (lastKnown != null && handleOf(lastKnown) == losingHandle) {
            ports.setLastKnownPhysicalNetwork(null)
        }
        ports.recordRecoveryEvent(
            "HARD_BREAK_LOST_EVICT",
            "network_recovery",
            "handle=" + losingHandle + ",open_new_cycle=" + event.openNewCycle + ",ttl_ms=60000"
        )
        // Sent even when no new cycle follows, so the state machine always learns which handle
        // disappeared.
        applyFsm(HardBreakRecovery.Event.HandleLost(losingHandle))
        if (!event.openNewCycle) {
            return
        }
        // The lost network stays the underlying network rather than being cleared, then
        // openL0Cycle takes over. Its result is ignored here.
        ports.setLastLostNetworkForUnderlying(event.network)
        ports.updateUnderlyingNetworks(event.network, "network_lost_keep_underlying")
        ports.recordRecoveryEvent(
            "network_lost_keep_underlying",
            "network_recovery",
            "lost_network_handle=" + losingHandle + ",known_cache=" + knownPhysicalNetworks.size
        )
        openL0Cycle(event.logReason)
    }

    /**
     * A held network came back. It is adopted as current, bound and made underlying, then a hot
     * replace is attempted on the cycle that openL0Cycle reports.
     */
    private fun onNetworkHoldReappear(event: HardBreakPlatformEvent.NetworkHoldReappear) {
        if (!ports.isVpnRunning()) {
            Log.i("HardBreakController", "ignore hold reappear after VPN stopped source=${event.source}")
            return
        }
        val network = event.network
        // Dead-handle rejection runs before any cache or port is touched, so a rejected network
        // leaves no trace except the recorded event.
        if (isDeadNetworkRejected(network.networkHandle)) {
            ports.recordRecoveryEvent(
                "HARD_BREAK_REJECT_DEAD_INGEST",
                "network_recovery",
                "handle=" + network.networkHandle + ",source=" + event.source + ",op=hold_reappear"
            )
            return
        }
        knownPhysicalNetworks[network.networkHandle] = network
        noteObserved(network)
        // Marked validated without a check, unlike onValidatedChanged, which stores the reported
        // flag.
        knownPhysicalValidated[network.networkHandle] = true
        ports.setCurrentNetwork(network)
        ports.setLastKnownPhysicalNetwork(network)
        ports.bindProcessToNetwork(network, "network_hold_reappear")
        // The generation is bumped before openL0Cycle, so a newly opened cycle records the
        // post-bump value.
        ports.bumpNetworkGeneration()
        ports.updateUnderlyingNetworks(network, "network_hold_reappear")
        // Seamless 恢复进行中时跳过 L0 重开。
        if (RecoveryOwnerArbiter.isSeamlessInFlight()) {
            ports.recordRecoveryEvent(
                "RECOVERY_OWNER_BLOCK_HOLD_REAPPEAR",
                "network_recovery",
                "source=" + event.source + ",handle=" + network.networkHandle +
                    ",holder=seamless,action=skip_l0_keep_mbb"
            )
            Log.w(
                "HardBreakController",
                "RECOVERY_OWNER_BLOCK_HOLD_REAPPEAR source=${event.source} handle=${network.networkHandle} action=skip_l0_keep_seamless"
            )
            return
        }
        val openResult = openL0Cycle("network_hold_reappear_" + event.source)
        val cycle: Int
        val generation: Int
        // Opened and AlreadyActive are treated alike: the hot replace targets whichever cycle is
        // live. Rejected (debounce, forbidden bypass, stopped VPN, inconsistent flags) ends here.
        when (openResult) {
            is OpenL0Result.Opened -> {
                cycle = openResult.cycle
                generation = openResult.generation
            }
            is OpenL0Result.AlreadyActive -> {
                cycle = openResult.cycle
                generation = openResult.generation
            }
            is OpenL0Result.Rejected -> {
                ports.recordRecoveryEvent(
                    "HARD_BREAK_HOLD_REAPPEAR_REJECTED",
                    "network_recovery",
                    "source=" + event.source + ",handle=" + network.networkHandle +
                        ",reason=" + openResult.reason + ",phase=" + hardBreakState.phase
                )
                return
            }
        }
        // Re-checked after openL0Cycle, whose ports and FSM calls may have moved the cycle on; a
        // mismatch on any of the three stops the hot replace.
        if (!isCycleActive() || activeCycle != cycle || hardBreakState.cycle != cycle) {
            ports.recordRecoveryEvent(
                "HARD_BREAK_HOLD_REAPPEAR_STALE_CYCLE",
                "network_recovery",
                "source=" + event.source + ",target_cycle=" + cycle +
                    ",active_cycle=" + activeCycle + ",state_cycle=" + hardBreakState.cycle +
                    ",phase=" + hardBreakState.phase
            )
            return
        }
        ports.recordRecoveryEvent(
            "NETWORK_HOLD_REAPPEAR_HOT_REPLACE",
            "network_recovery",
            "source=" + event.source + ",handle=" + network.networkHandle + ",cycle=" + cycle
        )
        Log.i(
            "HardBreakController",
            "network hold reappear \u2192 HotReplace handle=" + network.networkHandle
        )
        // The state is put into HotReplace with this handle as both bound and pending swap target
        // before triggering, so a lost event for this handle during the swap finds swapRequested
        // and boundHandle set.
        hardBreakState = hardBreakState.copy(
            phase = HardBreakRecovery.Phase.HotReplace,
            boundHandle = network.networkHandle,
            swapRequested = true,
            swapResultPending = false,
            pendingSwapNewHandle = network.networkHandle
        )
        handleHotReplaceTriggerResult(
            triggerHotReplaceOnce(cycle, generation, "network_hold_reappear", network.networkHandle),
            network.networkHandle
        )
        return
    }

    /**
     * Refreshes the caches on every change. Underlying refresh and candidate feeding happen only
     * while a hard-break cycle is active in the current phase.
     */
    private fun onValidatedChanged(event: HardBreakPlatformEvent.ValidatedChanged) {
        val network = event.network
        if (isDeadNetworkRejected(network.networkHandle)) {
            ports.recordRecoveryEvent(
                "HARD_BREAK_REJECT_DEAD_INGEST",
                "network_recovery",
                "handle=" + network.networkHandle + ",source=" + event.source + ",op=validated_changed"
            )
            return
        }
        knownPhysicalNetworks[network.networkHandle] = network
        noteObserved(network)
        val prevValidated = knownPhysicalValidated.put(network.networkHandle, event.validated)
        if (prevValidated != event.validated) {
            ports.recordRecoveryEvent(
                "HARD_BREAK_VALIDATED_CACHE",
                "network_recovery",
                "handle=" + network.networkHandle +
                    ",validated=" + event.validated +
                    ",source=" + event.source +
                    ",op=set,prev=" + (prevValidated ?: "unset")
            )
        }
        // Outside an active cycle this event only updates the caches, so a later seeding or
        // candidate pass sees the latest validated flag.
        if (!HardBreakEntryPolicy.isHardBreakCycleActive(hardBreakState.phase)) {
            return
        }
        refreshUnderlyingAsync(network, event.source)
        ports.recordRecoveryEvent(
            "HARD_BREAK_FEED_ONLY",
            "network_recovery",
            "source=" + event.source +
                ",phase=" + hardBreakState.phase +
                ",cycle=" + activeCycle +
                ",handle=" + network.networkHandle +
                ",validated=" + event.validated
        )
        feedCandidateAndTick()
    }

    /**
     * Opens a new L0 cycle unless one is already running, returning Opened, AlreadyActive or
     * Rejected with a reason string.
     */
    private fun openL0Cycle(logReason: String): OpenL0Result {
        if (!ports.isVpnRunning()) {
            return OpenL0Result.Rejected("vpn_stopped")
        }
        val nowMs = elapsedRealtimeProvider()
        // Debounce and bypass checks apply only when no window is open; with one open, the request
        // falls through to the single-recovery branch at the end.
        if (!l0WindowActive && !pollRunning) {
            // 距上次 openL0 不足 8s 时去抖。
            if (lastOpenL0ElapsedMs > 0L && nowMs - lastOpenL0ElapsedMs < 8000L) {
                ports.recordRecoveryEvent(
                    "HARD_BREAK_STORM_SUPPRESS_OPEN_L0",
                    "network_recovery",
                    "source=" + logReason + ",age_ms=" + (nowMs - lastOpenL0ElapsedMs) +
                        ",last=" + lastOpenL0Reason + ",action=debounce_8s"
                )
                logWarn(
                    "STORM_SUPPRESS openL0 source=" + logReason + " age_ms=" + (nowMs - lastOpenL0ElapsedMs) +
                        " action=debounce_8s"
                )
                return OpenL0Result.Rejected("debounced")
            }
            // Checked after the debounce, so a forbidden source arriving inside 8 s is reported as
            // debounced rather than as a bypass.
            if (OpenL0TriggerPolicy.isForbiddenCarrierBypass(logReason)) {
                ports.recordRecoveryEvent(
                    "HARD_BREAK_FORBIDDEN_BYPASS",
                    "network_recovery",
                    "source=" + logReason + ",action=block_parallel_l0,recovery_owner=forbidden_bypass"
                )
                logError("forbidden_bypass blocked openL0 source=" + logReason + " recovery_owner=forbidden_bypass")
                return OpenL0Result.Rejected("forbidden_bypass")
            }
            // Timestamp and reason are stored before any port call, so even if later steps fail
            // the next request is debounced against this one.
            lastOpenL0ElapsedMs = nowMs
            lastOpenL0Reason = logReason
            notifyAllPhysicalLostAction("open_l0_" + logReason)
            val networkGeneration = ports.networkGeneration()
            val nextCycle = cycleSeqGen.nextCycle()
            activeCycle = nextCycle
            // Per-cycle markers are reset before logging and seeding, so leftovers from the
            // previous cycle cannot satisfy checks on the new one.
            softB2AttemptSwapCycle = -1
            hotReplaceTriggeredCycle = -1
            hotReplaceSucceededCycle = -1
            l0WindowActive = true
            ports.recordRecoveryEvent(
                "NETWORK_LOST_ENTRY",
                "network_lost",
                "source=" + logReason + ",generation=" + networkGeneration + ",cycle=" + nextCycle +
                    ",recovery_owner=hardbreak"
            )
            ports.recordRecoveryEvent(
                "NETWORK_LOST_CYCLE_SEQ",
                "network_lost",
                "cycle=" + nextCycle + ",generation=" + networkGeneration + ",source=" + logReason
            )
            ports.recordDiagnosticJson(
                "network_lost_entry",
                "source=" + logReason + ",generation=" + networkGeneration + ",cycle=" + nextCycle
            )
            resetCycleStateLocked(logReason)
            ports.clearPendingMbb()
            // 以当前网络与最近的物理网络作为恢复候选种子；不可用的则清掉。
            val current = ports.currentNetwork()
            if (current != null) {
                val handle = handleOf(current)
                if (canSeedRecoveryCandidate(current)) {
                    knownPhysicalNetworks[handle] = current
                    noteObserved(current)
                    knownPhysicalValidated.putIfAbsent(handle, false)
                } else {
                    ports.recordRecoveryEvent(
                        "HARD_BREAK_SKIP_SEED",
                        "network_recovery",
                        "source=current,handle=" + handle + ",reason=dead_or_no_caps"
                    )
                    // The port is read again before clearing, so only the same unusable handle is
                    // removed, not a network set in the meantime.
                    val recheck = ports.currentNetwork()
                    if (recheck != null && handleOf(recheck) == handle) {
                        ports.setCurrentNetwork(null)
                    }
                }
            }
            val lastKnown = ports.lastKnownPhysicalNetwork()
            if (lastKnown != null) {
                val handle = handleOf(lastKnown)
                if (canSeedRecoveryCandidate(lastKnown)) {
                    // putIfAbsent keeps an existing entry for the same handle, such as the one
                    // just seeded from the current network.
                    knownPhysicalNetworks.putIfAbsent(handle, lastKnown)
                    noteObserved(lastKnown)
                } else {
                    ports.recordRecoveryEvent(
                        "HARD_BREAK_SKIP_SEED",
                        "network_recovery",
                        "source=last_known,handle=" + handle + ",reason=dead_or_no_caps"
                    )
                    val recheck = ports.lastKnownPhysicalNetwork()
                    if (recheck != null && handleOf(recheck) == handle) {
                        ports.setLastKnownPhysicalNetwork(null)
                    }
                }
            }
            ports.recordRecoveryEvent(
                "NETWORK_LOST_RUST_TRIGGERED",
                "network_lost",
                "source=" + logReason + ",generation=" + ports.networkGeneration()
            )
            // A failing triggerNetworkLost is only logged; the cycle is still armed, started in
            // the FSM and watched.
            try {
                ports.triggerNetworkLost(logReason, nextCycle)
            } catch (e: Exception) {
                logError("triggerNetworkLost failed: " + e.message)
            }
            // L0 is armed before CycleStart reaches the FSM, and the watchdog starts last, once
            // the state holds the new cycle.
            forceArmL0Locked(nextCycle)
            applyFsm(HardBreakRecovery.Event.CycleStart(nextCycle, networkGeneration, elapsedRealtimeProvider()))
            startWatchdogLocked(nextCycle)
            return OpenL0Result.Opened(nextCycle, networkGeneration)
        }
        ports.recordRecoveryEvent(
            "HARD_BREAK_STORM_SUPPRESS_OPEN_L0",
            "network_recovery",
            "source=" + logReason + ",active=1,poll=" + (if (pollRunning) 1 else 0) +
                ",last=" + lastOpenL0Reason + ",action=keep_single_recovery"
        )
        logWarn("STORM_SUPPRESS openL0 source=" + logReason + " action=keep_single_recovery")
        val state = hardBreakState
        val result: OpenL0Result
        // AlreadyActive requires a live cycle whose number matches the FSM state. Any other mix of
        // flags is reported as inconsistent and rejected.
        if (isCycleActive() && activeCycle > 0 && state.cycle == activeCycle) {
            result = OpenL0Result.AlreadyActive(activeCycle, state.generation)
        } else {
            ports.recordRecoveryEvent(
                "HARD_BREAK_INCONSISTENT_ACTIVE_FLAGS",
                "network_recovery",
                "source=" + logReason + ",l0=" + l0WindowActive + ",poll=" + pollRunning +
                    ",active_cycle=" + activeCycle + ",state_cycle=" + state.cycle +
                    ",phase=" + state.phase
            )
            result = OpenL0Result.Rejected("inconsistent_active_flags")
        }
        return result
    }

    /**
     * Opens a cycle for a validated network without debounce, VPN-running or active-window checks
     * and without calling triggerNetworkLost, then feeds that network as a candidate at once.
     */
    private fun openSoftB2AttemptSwapCycle(source: String, network: Network) {
        val networkGeneration = ports.networkGeneration()
        val nextCycle = cycleSeqGen.nextCycle()
        activeCycle = nextCycle
        softB2AttemptSwapCycle = nextCycle
        hotReplaceTriggeredCycle = -1
        hotReplaceSucceededCycle = -1
        l0WindowActive = true
        ports.recordRecoveryEvent(
            "HARD_BREAK_SOFT_B2_ENTRY",
            "network_recovery",
            "source=" + source + ",generation=" + networkGeneration + ",cycle=" + nextCycle +
                ",handle=" + network.networkHandle +
                ",action=waiting_net_attempt_swap,no_rust_network_lost=1,soft_b2_attempt_swap=1,recovery_owner=hardbreak"
        )
        Log.i(
            "HardBreakController",
            "soft B2 AttemptSwap entry cycle=" + nextCycle + " handle=" + network.networkHandle +
                " source=" + source + " recovery_owner=hardbreak"
        )
        resetCycleStateLocked(source)
        ports.clearPendingMbb()
        // Assigned again after resetCycleStateLocked and clearPendingMbb, so the marker holds this
        // cycle whatever that reset leaves behind.
        softB2AttemptSwapCycle = nextCycle
        ports.clearCarrierRebuildDefer("soft_b2_validated_" + source)
        feedSoftB2ValidatedCandidate(network, "soft_b2_" + source)
        // The generation is captured before this bump, so CycleStart carries the pre-bump value.
        ports.bumpNetworkGeneration()
        applyFsm(HardBreakRecovery.Event.CycleStart(nextCycle, networkGeneration, SystemClock.elapsedRealtime()))
        // Fed straight after CycleStart, so the FSM begins the cycle with this network as a
        // validated candidate instead of waiting for a later event.
        applyFsm(
            HardBreakRecovery.Event.CandidateSeen(
                network.networkHandle, true, 500L, true, SystemClock.elapsedRealtime()
            )
        )
        ports.recordRecoveryEvent(
            "HARD_BREAK_SOFT_B2_CANDIDATE_FED",
            "network_recovery",
            "source=" + source + ",cycle=" + nextCycle + ",handle=" + network.networkHandle +
                ",phase=" + hardBreakState.phase + ",swap_requested=" + hardBreakState.swapRequested
        )
    }

}
