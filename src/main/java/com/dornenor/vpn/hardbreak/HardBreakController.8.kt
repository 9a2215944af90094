/*
 * Tracks the physical networks the platform reports and picks one to recover onto after a hard
 * break of the VPN's underlying network. It drives that recovery with a watchdog that ticks on a
 * Handler. Public entry points capture the controller epoch and post work to the handler, while
 * the methods ending in Locked manage runnables, the network-request callback and shutdown. Hot
 * replace checks, in order, whether the core owns recovery, whether this cycle already ran,
 * whether the preferred network still exists, and whether the owner arbiter allows it. Only then
 * does it rebind the process and trigger recovery. Shared state lives in volatile fields and
 * concurrent maps, and the probe maps are guarded by locking candidateProbeCache.
 */
package com.dornenor.vpn.hardbreak

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.util.Log
import com.dornenor.vpn.BooleanTerminalCallbackHub
import com.dornenor.vpn.HandoffTriggerKind
import com.dornenor.vpn.HardBreakEntryPolicy
import com.dornenor.vpn.HardBreakRecovery
import com.dornenor.vpn.recovery.RecoveryOwnerArbiter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * ports carries out every platform action (binding, recording events, connectivity). logInfo only
 * receives stop-poll messages here.
 */
class HardBreakController(
    internal val ports: HardBreakPorts,
    private val logInfo: (String) -> Unit,
) {

    companion object {
        private const val TAG = "HardBreakController"
        /**
         * Delay between watchdog ticks. Each tick re-posts itself with this delay for as long as
         * the recovery phase is not terminal.
         */
        private const val WATCHDOG_TICK_MS = 500L
    }

    /**
     * Cycle the watchdog was started for. A tick whose captured cycle no longer matches stops
     * re-posting, and shutdown resets this to 0.
     */
    @Volatile private var activeCycle = 0
    @Volatile private var activeSwapHandle: Long? = null
    @Volatile private var activeSwapIdentity: HardBreakAsyncResultIdentity? = null
    @Volatile private var handler: Handler? = null
    @Volatile private var l0WindowActive = false
    @Volatile private var lastOpenL0ElapsedMs = 0L
    /**
     * The arm token, callback and arm cycle of the recovery network request.
     * tearDownRequestNetworkLocked resets them to 0, null and -1.
     */
    @Volatile internal var recoveryNetworkRequestArmToken = 0L
    @Volatile internal var recoveryNetworkRequestCallback: ConnectivityManager.NetworkCallback? = null
    @Volatile internal var recoveryNetworkRequestArmCycle = -1

    /**
     * Both maps are keyed by networkHandle. selectCandidate prefers entries whose validated flag
     * is exactly true.
     */
    private val knownPhysicalNetworks = ConcurrentHashMap<Long, Network>()
    private val knownPhysicalValidated = ConcurrentHashMap<Long, Boolean>()

    /**
     * First-seen time per handle. selectCandidate picks the largest value, so the most recently
     * appearing network wins; a missing entry counts as 0.
     */
    private val handleFirstSeenElapsedMs = ConcurrentHashMap<Long, Long>()

    /**
     * Handles listed here are skipped through isDeadNetworkRejected, both when selecting a
     * candidate and when qualifying a preferred hot-replace handle.
     */
    private val deadNetworkRejectUntilMs = ConcurrentHashMap<Long, Long>()
    private val enonetSoftRetriedHandles = HashSet<Long>()
    @Volatile private var hardBreakState: HardBreakRecovery.State = HardBreakRecovery.State()

    private val started = AtomicBoolean(false)

    /**
     * Read by post and onRecoverySucceeded before posting, so the posted lambda receives the epoch
     * as it was when the call was made.
     */
    internal val controllerEpoch = AtomicLong(0L)
    /**
     * While a yield is pending, isCycleActive and shouldBlockBypassSwap both return false.
     * Shutdown completes any pending yield with false.
     */
    private val pendingYield = AtomicReference<HardBreakPendingYield?>(null)

    /**
     * Cycle markers where -1 means none. hotReplaceTriggeredCycle dedupes hot replace within one
     * cycle and is cleared again if the trigger throws.
     */
    @Volatile private var hotReplaceTriggeredCycle = -1
    @Volatile private var hotReplaceSucceededCycle = -1
    @Volatile private var softB2AttemptSwapCycle = -1
    @Volatile private var lastOpenL0Reason = ""

    /**
     * Both probe maps are cleared together while holding the candidateProbeCache lock.
     */
    private val candidateProbeCache = HashMap<Long, ProbeCacheEntry>()
    private val probeInFlight = HashMap<Long, ProbeFlight>()

    @Volatile private var pollRunning = false
    /**
     * -1 while no poll is bound to a cycle. stopPollLocked restores it and logs the old value.
     */
    @Volatile private var pollBoundCycle = -1
    private var pollRunnable: Runnable? = null
    private var watchdogRunnable: Runnable? = null
    private var delayedBindClearRunnable: Runnable? = null

    /**
     * TRIGGERED means a rebind ran. DEDUPED means the cycle already triggered, CORE_OWNS means the
     * core data plane took over, BLOCKED means the arbiter refused, QUALIFIED_GONE means the
     * preferred handle vanished, and FAILED means an exception was thrown.
     */
    enum class HotReplaceTriggerResult {
        TRIGGERED,
        DEDUPED,
        CORE_OWNS,
        BLOCKED,
        QUALIFIED_GONE,
        FAILED,
    }

    /**
     * Example: A (handle 10, first seen 100) and B (handle 20, first seen 200) are both eligible
     * and only A is validated, so the pool is [A]. A current network of B is not in the pool, so A
     * is returned. With neither validated, the pool is [A, B], and with no current network B wins
     * on first-seen time.
     */
    private fun selectCandidate(): Network? {
        val all = knownPhysicalNetworks.entries
            .filter { !isDeadNetworkRejected(it.key) }
            .map { it.value }
        val eligible = all.filter { canSeedRecoveryCandidate(it) }
        if (eligible.isEmpty()) return null
        val validated = eligible.filter { knownPhysicalValidated[it.networkHandle] == true }
        val pool = if (validated.isNotEmpty()) validated else eligible
        // The current network is kept whenever it is in the pool, which avoids switching away from
        // it needlessly.
        ports.currentNetwork()?.let { current ->
            if (pool.any { it.networkHandle == current.networkHandle }) return current
        }
        return pool.maxByOrNull { handleFirstSeenElapsedMs[it.networkHandle] ?: 0L }
    }

    /**
     * The handoff is reported as a soft B2 settle only when the soft B2 swap attempt belongs to
     * the active cycle.
     */
    private fun stableSwapHandoffKind(): HandoffTriggerKind =
        if (activeCycle == softB2AttemptSwapCycle) {
            HandoffTriggerKind.SOFT_B2_KEEP_SETTLE
        } else {
            HandoffTriggerKind.SOCKET_SWAPPED_STABLE
        }

    /** Ticks the recovery every [WATCHDOG_TICK_MS] while [cycle] is still active and unfinished. */
    private fun startWatchdogLocked(cycle: Int) {
        // Only one watchdog runnable exists at a time. With no handler, no watchdog runs.
        stopWatchdogLocked()
        val h = handler ?: return
        val runnable = object : Runnable {
            override fun run() {
                // Returning without re-posting ends the tick chain for good; a later start has to
                // post a new runnable.
                if (!ports.isVpnRunning()) return
                if (activeCycle != cycle) return
                val phase = hardBreakState.phase
                // Recovered, Failed and Idle are terminal for the watchdog. Any other phase feeds
                // a candidate, ticks and schedules the next run.
                if (phase != HardBreakRecovery.Phase.Recovered &&
                    phase != HardBreakRecovery.Phase.Failed &&
                    phase != HardBreakRecovery.Phase.Idle
                ) {
                    feedCandidateAndTick()
                    h.postDelayed(this, WATCHDOG_TICK_MS)
                }
            }
        }
        watchdogRunnable = runnable
        h.postDelayed(runnable, WATCHDOG_TICK_MS)
    }

    /** Resets all hard-break state on shutdown. */
    private fun shutdownLocked() {
        // The request callback is torn down before the maps are cleared. getAndSet on pendingYield
        // means only one caller completes a given yield.
        tearDownRequestNetworkLocked()
        stopPollLocked("shutdown")
        stopWatchdogLocked()
        knownPhysicalNetworks.clear()
        knownPhysicalValidated.clear()
        handleFirstSeenElapsedMs.clear()
        deadNetworkRejectUntilMs.clear()
        enonetSoftRetriedHandles.clear()
        hardBreakState = HardBreakRecovery.State()
        pendingYield.getAndSet(null)?.let { completeYieldRequest(it, false) }
        l0WindowActive = false
        activeCycle = 0
        softB2AttemptSwapCycle = -1
        pollBoundCycle = -1
        activeSwapIdentity = null
        activeSwapHandle = null
        lastOpenL0ElapsedMs = 0L
        lastOpenL0Reason = ""
        synchronized(candidateProbeCache) {
            candidateProbeCache.clear()
            probeInFlight.clear()
        }
    }

    /**
     * Removes the queued poll runnable, unbinds the poll from its cycle and also tears down the
     * network request. It logs only if polling was actually running.
     */
    private fun stopPollLocked(reason: String) {
        val h = handler
        val runnable = pollRunnable
        if (runnable != null && h != null) {
            h.removeCallbacks(runnable)
        }
        pollRunnable = null
        val wasRunning = pollRunning
        pollRunning = false
        val boundCycle = pollBoundCycle
        pollBoundCycle = -1
        // Safe to repeat, because teardown clears the callback field first and returns early once
        // it is null.
        tearDownRequestNetworkLocked()
        if (wasRunning) {
            logInfo("stopPoll reason=$reason cycle=$boundCycle")
        }
    }

    private fun stopWatchdogLocked() {
        watchdogRunnable?.let { handler?.removeCallbacks(it) }
        watchdogRunnable = null
    }

    /** Subscribes [callback]; if the yield already completed, its value is delivered right away. */
    private fun subscribeYieldCompletion(pending: HardBreakPendingYield, callback: ((Boolean) -> Unit)?) {
        // A null callback is ignored. Registered means the hub fires the callback later, and
        // Completed delivers the stored value at once.
        if (callback == null) return
        when (val subscription = pending.completion.subscribe(callback)) {
            BooleanTerminalCallbackHub.Subscription.Registered -> Unit
            is BooleanTerminalCallbackHub.Subscription.Completed ->
                deliverYieldCallback(callback, subscription.value, pending.request.owner, pending.request.reason)
        }
    }

    /**
     * Returns true, and records a suppression event, only when the policy decides
     * SuppressDualInFlight. In every other case it returns false and records nothing.
     */
    private fun suppressOpenL0AfterUnderlyingIfDualInFlight(
        network: Network,
        phase: HardBreakRecovery.Phase,
        source: String,
        stage: String,
    ): Boolean {
        if (HardBreakNetworkAvailableOpenL0Policy.decideAfterUnderlying(ports.shouldSuppressNetworkAvailableOpenL0(source)) !=
            HardBreakNetworkAvailableOpenL0Decision.SuppressDualInFlight
        ) {
            return false
        }
        ports.recordRecoveryEvent(
            "HARD_BREAK_NETWORK_AVAILABLE_SUPPRESSED_DUAL_IN_FLIGHT",
            "network_recovery",
            "source=$source,phase=$phase,handle=${handleOf(network)},stage=$stage,action=underlying_only_wait_dual_terminal",
        )
        return true
    }

    private fun tearDownRequestNetworkLocked() {
        // The fields are reset at once on the calling thread. The unregister call runs on a new
        // thread, and any exception from it is swallowed.
        val callback = recoveryNetworkRequestCallback
        recoveryNetworkRequestCallback = null
        recoveryNetworkRequestArmCycle = -1
        recoveryNetworkRequestArmToken = 0L
        if (callback == null) return
        Thread {
            try {
                val connectivityManager =
                    ports.appContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                connectivityManager.unregisterNetworkCallback(callback)
            } catch (e: Exception) {
                // best-effort unregister
            }
        }.start()
    }

    /**
     * On any throwable, the cycle markers are cleared only if this cycle set them. The HotReplace
     * owner is released, and the event is recorded inside runCatching so that logging cannot throw
     * again. The result is FAILED.
     */
    private fun triggerHotReplaceOnce(cycle: Int, generation: Int, source: String, preferredHandle: Long?): HotReplaceTriggerResult =
        try {
            triggerHotReplaceOnceUnsafe(cycle, generation, source, preferredHandle)
        } catch (t: Throwable) {
            if (hotReplaceTriggeredCycle == cycle) {
                hotReplaceTriggeredCycle = -1
                hotReplaceSucceededCycle = -1
            }
            RecoveryOwnerArbiter.release(RecoveryOwnerArbiter.Owner.HotReplace, "hot_replace_exception_$source")
            runCatching {
                ports.recordRecoveryEvent(
                    "HARD_BREAK_HOT_REPLACE_EXCEPTION",
                    "network_recovery",
                    "cycle=$cycle,generation=$generation,source=$source,handle=${preferredHandle ?: "none"},error=${t.javaClass.simpleName}",
                )
            }
            Log.e(TAG, "HotReplace trigger failed source=$source cycle=$cycle", t)
            HotReplaceTriggerResult.FAILED
        }

    private fun triggerHotReplaceOnceUnsafe(cycle: Int, generation: Int, source: String, preferredHandle: Long?): HotReplaceTriggerResult {
        // When the core owns recovery, it yields without marking the cycle, so a later call in the
        // same cycle is not deduped.
        if (ports.shouldYieldHotReplaceToCore("hot_replace_$source")) {
            ports.recordRecoveryEvent("HARD_BREAK_SKIP_HOT_REPLACE_CORE_OWNS", "network_recovery", "cycle=$cycle,generation=$generation,source=$source")
            Log.i(TAG, "HARD_BREAK_SKIP_HOT_REPLACE_CORE_OWNS source=$source cycle=$cycle generation=$generation")
            yieldForCoreDataPlane("hot_replace_core_owns_$source")
            return HotReplaceTriggerResult.CORE_OWNS
        }
        if (hotReplaceTriggeredCycle == cycle) {
            ports.recordRecoveryEvent("HARD_BREAK_HOT_REPLACE_DEDUPED", "network_recovery", "cycle=$cycle,generation=$generation,source=$source")
            Log.i(TAG, "HotReplace deduped cycle=$cycle source=$source")
            return HotReplaceTriggerResult.DEDUPED
        }
        var qualifiedNetwork: Network? = null
        // A preferred handle is gone if it is dead-rejected or if neither the known map nor the
        // current network has it. Example: handle 42 is absent from the map but is the current
        // network and not rejected, so the current network is used.
        if (preferredHandle != null) {
            val deadRejected = isDeadNetworkRejected(preferredHandle)
            val candidate = knownPhysicalNetworks[preferredHandle]
            val current = ports.currentNetwork()?.takeIf {
                it.networkHandle == preferredHandle && !deadRejected
            }
            if (deadRejected || (candidate == null && current == null)) {
                ports.recordRecoveryEvent(
                    "HARD_BREAK_HOTREPLACE_QUALIFIED_HANDLE_GONE",
                    "network_recovery",
                    "cycle=$cycle,generation=$generation,source=$source,handle=$preferredHandle,dead_rejected=$deadRejected",
                )
                Log.w(TAG, "HOTREPLACE_QUALIFIED_HANDLE_GONE handle=$preferredHandle cycle=$cycle source=$source dead_rejected=$deadRejected")
                return HotReplaceTriggerResult.QUALIFIED_GONE
            }
            qualifiedNetwork = candidate ?: current
        }
        val acquire = RecoveryOwnerArbiter.tryAcquire(RecoveryOwnerArbiter.Owner.HotReplace, "hr_$source")
        // Only Blocked aborts. NeedsYield and Ok both go on to the rebind.
        when (acquire) {
            is RecoveryOwnerArbiter.AcquireResult.Blocked -> {
                ports.recordRecoveryEvent(
                    "RECOVERY_OWNER_BLOCK_HOT_REPLACE",
                    "network_recovery",
                    "cycle=$cycle,source=$source,holder=${acquire.holder},why=${acquire.why}",
                )
                Log.w(TAG, "RECOVERY_OWNER_BLOCK_HOT_REPLACE source=$source holder=${acquire.holder} why=${acquire.why} action=skip_hr_keep_seamless")
                return HotReplaceTriggerResult.BLOCKED
            }

            is RecoveryOwnerArbiter.AcquireResult.NeedsYield -> Unit

            is RecoveryOwnerArbiter.AcquireResult.Ok -> Unit
        }
        // The cycle is marked only after the arbiter check passes, so a blocked attempt can be
        // retried within the same cycle.
        hotReplaceTriggeredCycle = cycle
        // Without a preferred handle, falls back to selectCandidate. A null result clears the
        // process binding instead of binding.
        val bindNetwork = qualifiedNetwork ?: selectCandidate()
        if (bindNetwork != null) {
            noteObserved(bindNetwork)
            // Binds the process first, then updates current and last-known, bumps the generation,
            // and finally updates the underlying networks.
            ports.bindProcessToNetwork(bindNetwork, "hard_break_hot_replace")
            ports.setCurrentNetwork(bindNetwork)
            ports.setLastKnownPhysicalNetwork(bindNetwork)
            ports.bumpNetworkGeneration()
            ports.updateUnderlyingNetworks(bindNetwork, "hard_break_hot_replace")
        } else {
            ports.bindProcessToNetwork(null, "hard_break_hot_replace_clear")
        }
        val bindHandle = bindNetwork?.networkHandle ?: "null"
        ports.recordRecoveryEvent(
            "NETWORK_LOST_HOT_REPLACE",
            "network_lost",
            "cycle=$cycle,generation=$generation,source=$source,bind_handle=$bindHandle,recovery_owner=${RecoveryOwnerArbiter.ownerLogTag()}",
        )
        ports.triggerNetworkRecovery("network_lost_kotlin_watchdog_hot_replace", HandoffTriggerKind.PLATFORM_WATCHDOG_HOT_REPLACE)
        return HotReplaceTriggerResult.TRIGGERED
    }

    /**
     * With no handler, only the stored runnable reference is dropped. Otherwise the cancellation
     * runs later on the handler thread.
     */
    fun cancelDelayedBindClear(reason: String) {
        val h = handler
        if (h == null) {
            delayedBindClearRunnable = null
            return
        }
        h.post { doCancelDelayedBindClear(reason, h) }
    }

    /** Test-only: dispatch one event on caller thread using shared [dispatchLocked]. */
    internal fun dispatchEventForTest(event: HardBreakPlatformEvent) {
        dispatchLocked(event)
    }

    fun isCycleActive(): Boolean {
        // Active means no yield is pending and the entry policy treats the current phase as
        // in-cycle.
        return pendingYield.get() == null && HardBreakEntryPolicy.isHardBreakCycleActive(hardBreakState.phase)
    }

    /**
     * Captures the epoch and the target cycle at call time. Returns false if the controller has
     * not started, there is no handler, or the post fails.
     */
    fun onRecoverySucceeded(reason: String, isHotReplace: Boolean, isPathDegraded: Boolean): Boolean {
        if (!started.get()) return false
        val epoch = controllerEpoch.get()
        val targetCycle = hardBreakState.cycle
        return handler?.post { onRecoverySucceededLambda(this, epoch, targetCycle, reason, isHotReplace, isPathDegraded) } ?: false
    }

    /**
     * Events posted before start, or after the handler is gone, are logged and dropped.
     */
    fun post(event: HardBreakPlatformEvent) {
        val capturedEpoch = controllerEpoch.get()
        val localHandler = handler
        if (!started.get() || localHandler == null) {
            Log.w(TAG, "post before start: $event")
            return
        }
        val posted = localHandler.post { postLambda(this, capturedEpoch, event) }
        if (!posted) {
            Log.w(TAG, "post rejected event=${event::class.java.simpleName}")
        }
    }

    /** Adds a network reported by non-hard-break callbacks to the hard-break candidate pool. */
    fun putKnownNetworkForNonHardBreak(network: Network) {
        // Overwrites any earlier entry for the same handle. The validated map is not touched here.
        val handle = network.networkHandle
        knownPhysicalNetworks[handle] = network
        noteObserved(network)
    }

    /**
     * Forgets the handle in the three candidate maps. Any dead-network reject entry for it is left
     * in place.
     */
    fun removeKnownNetwork(handle: Long) {
        knownPhysicalNetworks.remove(handle)
        knownPhysicalValidated.remove(handle)
        handleFirstSeenElapsedMs.remove(handle)
    }

    fun requestNetworkHoldReappearRecovery(network: Network, source: String) {
        // Goes through post, so it is dropped if the controller has not started.
        post(HardBreakPlatformEvent.NetworkHoldReappear(network, source))
    }

    internal fun setStateForTest(state: HardBreakRecovery.State) {
        hardBreakState = state
    }

    fun shouldBlockBypassSwap(): Boolean {
        // Blocks the bypass swap only while no yield is pending and the policy says to skip bound
        // rebinds for the current L0 window and phase.
        return pendingYield.get() == null && HardBreakEntryPolicy.shouldSkipBoundRebind(l0WindowActive, hardBreakState.phase)
    }
}
