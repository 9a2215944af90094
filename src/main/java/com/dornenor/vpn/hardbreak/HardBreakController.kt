/*
 * Drives recovery after a physical network loss by feeding events into the HardBreakRecovery state
 * machine and carrying out the effects each transition returns. applyFsm computes the next state,
 * stores it in hardBreakState, runs invalidateReleasedSwapIfNeeded, and then hands the transition
 * to applyEffects. applyEffects records events, gates and starts swaps, triggers hot replaces, and
 * arms or stops the poll and watchdog. Swap results that arrive asynchronously pass through
 * acceptAsyncSwapResult, which checks them against the active swap identity and controllerEpoch
 * and drops results from an older cycle. State is held in volatile fields and concurrent maps, and
 * swaps and probes run on two bounded thread pools that every instance shares.
 */
package com.dornenor.vpn.hardbreak

import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Log
import com.dornenor.vpn.HandoffTriggerKind
import com.dornenor.vpn.HardBreakRecovery
import com.dornenor.vpn.MbbPendingLifecycle
import com.dornenor.vpn.NetworkLostRecoveryCycleSeq
import com.dornenor.vpn.ServiceThreadFactory
import com.dornenor.vpn.ControlThreadFactory
import java.util.Collections
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * Receives its clock, network handle lookup, user-plane liveness check, physical-loss notifier and
 * logging as function parameters, and reaches the rest of the service through ports. The two
 * nullable functions may be absent.
 */
class HardBreakController(
    internal val ports: HardBreakPorts,
    private val elapsedRealtimeProvider: () -> Long,
    private val networkHandleProvider: (Network) -> Long,
    private val userPlaneAliveProvider: () -> Boolean,
    private val notifyAllPhysicalLostAction: (String) -> Boolean,
    private val systemNetworkCapsPresent: ((Network) -> Boolean)?,
    private val armRequestNetworkAction: ((Int) -> Unit)?,
    private val logInfo: (String) -> Unit,
    private val logWarn: (String) -> Unit,
    private val logWarnThrowable: (String, Throwable) -> Unit,
    private val logError: (String) -> Unit,
) {
    @Volatile
    private var activeCycle = 0

    @Volatile
    private var activeSwapHandle: Long? = null

    /**
     * Identifies the swap whose result is currently awaited. acceptAsyncSwapResult clears it
     * together with activeSwapHandle, so a result can be accepted at most once.
     */
    @Volatile
    private var activeSwapIdentity: HardBreakAsyncResultIdentity? = null

    @Volatile
    private var controllerInstanceToken = 0L

    private var delayedBindClearRunnable: Runnable? = null

    @Volatile
    private var handler: Handler? = null

    @Volatile
    private var l0WindowActive = false

    @Volatile
    private var lastOpenL0ElapsedMs = 0L

    private var pollAttempt = 0

    private var pollRunnable: Runnable? = null

    @Volatile
    private var pollRunning = false

    @Volatile
    private var pollStartedAtMs = 0L

    @Volatile
    internal var recoveryNetworkRequestArmToken = 0L

    @Volatile
    internal var recoveryNetworkRequestCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Holds a zero value when no settling deadline is armed. StopPollAndWatchdog in Settling sets
     * it to now plus 25000 ms, and StopPollAndWatchdog in any other phase or KeepPolling resets it
     * to zero.
     */
    @Volatile
    private var settlingHandoffDeadlineElapsedMs = 0L

    private var thread: HandlerThread? = null

    private var watchdogRunnable: Runnable? = null

    private val cycleSeqGen = NetworkLostRecoveryCycleSeq()
    /**
     * These maps and the set are keyed by Long network handles and are concurrent, so they can be
     * read from threads other than the one that writes them.
     */
    private val knownPhysicalNetworks = ConcurrentHashMap<Long, Network>()
    /**
     * A handle with no entry counts as unvalidated, because the swap gate tests for the value
     * true.
     */
    private val knownPhysicalValidated = ConcurrentHashMap<Long, Boolean>()
    private val handleFirstSeenElapsedMs = ConcurrentHashMap<Long, Long>()
    private val deadNetworkRejectUntilMs = ConcurrentHashMap<Long, Long>()
    private val enonetSoftRetriedHandles: MutableSet<Long> = Collections.newSetFromMap(ConcurrentHashMap())

    /**
     * Replaced as a whole immutable value by applyFsm. Readers take one snapshot into a local
     * variable so that every field they use comes from the same state.
     */
    @Volatile
    private var hardBreakState = HardBreakRecovery.State()

    /**
     * A value of -1 marks no cycle, the same sentinel used by the other cycle fields below.
     */
    @Volatile
    private var pollBoundCycle = -1

    @Volatile
    internal var recoveryNetworkRequestArmCycle = -1

    private val started = AtomicBoolean(false)
    /**
     * Included in the identity of every async swap result and compared again when the result
     * arrives. A result carrying an older epoch fails the current-swap check.
     */
    internal val controllerEpoch = AtomicLong(0L)
    private val swapRequestToken = AtomicLong(0L)
    private val probeRequestToken = AtomicLong(0L)
    private val networkRequestToken = AtomicLong(0L)
    private val pendingYield = AtomicReference<HardBreakPendingYield?>(null)

    /**
     * hotReplaceTriggeredCycle is the cycle for which a HotReplace was triggered and gates
     * AttemptSwap. hotReplaceSucceededCycle is only compared with state.cycle for the event
     * detail.
     */
    @Volatile
    private var hotReplaceTriggeredCycle = -1

    @Volatile
    private var hotReplaceSucceededCycle = -1

    @Volatile
    private var softB2AttemptSwapCycle = -1

    @Volatile
    private var lastOpenL0Reason = ""

    private val candidateProbeCache = HashMap<Long, ProbeCacheEntry>()
    private val probeInFlight = HashMap<Long, ProbeFlight>()

    // Accepts a swap result only if it still belongs to the active swap of the current epoch/cycle/generation.
    private fun acceptAsyncSwapResult(
        identity: HardBreakAsyncResultIdentity,
        handle: Long,
        eventName: String,
    ): Boolean {
        // The state and the epoch are read once, so the policy check and the stale-result log
        // describe the same moment.
        val state = hardBreakState
        val epoch = controllerEpoch.get()
        // A match consumes the active swap and returns true. For example, the identity 3/7/2
        // against epoch 3, cycle 7 and generation 2 is accepted only if it is still the active
        // identity for this handle.
        if (HardBreakAsyncResultPolicy.isCurrentSwap(identity, activeSwapIdentity, handle, state, epoch)) {
            activeSwapIdentity = null
            activeSwapHandle = null
            return true
        }
        // The result is rejected, but its identity is still the active one, for instance because
        // the cycle moved on. The active swap is cleared anyway so that this outdated swap no
        // longer counts as in progress.
        if (activeSwapIdentity == identity) {
            activeSwapIdentity = null
            activeSwapHandle = null
        }
        // Every rejected result leaves a recovery event and a log line with both the requested and
        // the current epoch, cycle and generation.
        ports.recordRecoveryEvent(
            "HARD_BREAK_STALE_ASYNC_RESULT",
            "network_recovery",
            "event=$eventName,requested_epoch=${identity.controllerEpoch},current_epoch=$epoch," +
                "requested_cycle=${identity.cycle},current_cycle=${state.cycle}," +
                "requested_generation=${identity.generation},current_generation=${state.generation}," +
                "phase=${state.phase}",
        )
        Log.i(
            TAG,
            "stale async result dropped event=$eventName requested=${identity.controllerEpoch}/${identity.cycle}/" +
                "${identity.generation} current=$epoch/${state.cycle}/${state.generation} phase=${state.phase}",
        )
        return false
    }

    /**
     * Effects run in list order. Some branches call applyFsm again, and that nested transition
     * applies all of its effects before the remaining effects of this list. Those remaining
     * effects still read the state captured below, which may by then be older than hardBreakState.
     */
    private fun applyEffects(transition: HardBreakRecovery.Transition) {
        val state = transition.state
        transition.effects.forEach { effect ->
            when (effect) {
                is HardBreakRecovery.Effect.RecordState -> {
                    ports.recordRecoveryEvent(
                        "HARD_BREAK_STATE",
                        "network_recovery",
                        "from=${effect.from},to=${effect.to},detail=${effect.detail},cycle=${state.cycle},generation=${state.generation},swap_done=${state.swapDone}"
                    )
                    logInfo("${effect.from} -> ${effect.to} ${effect.detail} cycle=${state.cycle}")
                }
                is HardBreakRecovery.Effect.AttemptSwap -> {
                    // Only handles known as validated physical networks may be swapped to.
                    val validated = knownPhysicalValidated[effect.handle] == true
                    if (!validated) {
                        ports.recordRecoveryEvent(
                            "HARD_BREAK_BLOCK_UNVALIDATED_SWAP",
                            "network_recovery",
                            "cycle=${state.cycle},generation=${state.generation},handle=${effect.handle}," +
                                "expect_unstable=${effect.expectUnstable},validated=false,action=swap_result_false",
                        )
                        // A SwapResult with false is fed back immediately, so the state machine
                        // moves past the swap request without any swap being tried.
                        applyFsm(
                            HardBreakRecovery.Event.SwapResult(
                                false,
                                effect.expectUnstable,
                                effect.handle,
                            ),
                        )
                        return@forEach
                    }
                    // After dual QUIC the swap is skipped; the pending request is cleared when the lifecycle policy says so.
                    if (ports.shouldSuppressHardBreakSwapAfterDualQuic()) {
                        // A non-null current network counts as carry. The lifecycle policy uses it
                        // to decide whether the pending swap request is cleared.
                        val hasCarry = ports.currentNetwork() != null
                        ports.recordRecoveryEvent(
                            "HARD_BREAK_SKIP_SWAP_POST_DUAL_QUIC",
                            "network_recovery",
                            "cycle=${state.cycle},generation=${state.generation},handle=${effect.handle}," +
                                "phase=${state.phase},has_carry=$hasCarry",
                        )
                        Log.i(
                            TAG,
                            "skip AttemptSwap post dual-quic quiet/block/hold cycle=${state.cycle} " +
                                "has_carry=$hasCarry",
                        )
                        // When the policy returns false, no SwapResult is sent, and the swap
                        // request stays pending in the state machine.
                        if (MbbPendingLifecycle.PhysicalNetworkHold.shouldClearSwapRequestOnSuppress(hasCarry)) {
                            applyFsm(
                                HardBreakRecovery.Event.SwapResult(
                                    false,
                                    effect.expectUnstable,
                                    effect.handle,
                                ),
                            )
                        }
                        return@forEach
                    }
                    // A HotReplace handoff for this cycle is pending: answer the swap request with failure.
                    if (HardBreakAttemptSwapPolicy.shouldSkipAwaitingHotReplace(hotReplaceTriggeredCycle, state)) {
                        ports.recordRecoveryEvent(
                            "HARD_BREAK_SKIP_SWAP_AWAITING_HOT_REPLACE_HANDOFF",
                            "network_recovery",
                            "cycle=${state.cycle},generation=${state.generation},handle=${effect.handle}," +
                                "phase=${state.phase},succeeded=${hotReplaceSucceededCycle == state.cycle}",
                        )
                        Log.i(
                            TAG,
                            "skip AttemptSwap awaiting HotReplace handoff cycle=${state.cycle}",
                        )
                        applyFsm(
                            HardBreakRecovery.Event.SwapResult(
                                false,
                                effect.expectUnstable,
                                effect.handle,
                            ),
                        )
                        return@forEach
                    }
                // Unlike the gates above, yielding to the core sends no SwapResult. The state
                // machine is left waiting while the core data plane takes over.
                if (ports.shouldYieldHotReplaceToCore("attempt_swap_pre")) {
                    ports.recordRecoveryEvent(
                        "HARD_BREAK_SKIP_SWAP_CORE_OWNS",
                        "network_recovery",
                        "cycle=${state.cycle},generation=${state.generation},handle=${effect.handle}," +
                            "phase=${state.phase},action=yield_core_dataplane",
                    )
                    Log.i(
                        TAG,
                        "HARD_BREAK_SKIP_SWAP_CORE_OWNS cycle=${state.cycle} handle=${effect.handle}",
                    )
                    yieldForCoreDataPlane("empty_endpoint_or_core_primary")
                    return@forEach
                }
                // The swap starts only after all four gates pass: a validated handle, no dual-QUIC
                // suppression, no HotReplace pending for this cycle, and no yield to the core.
                ports.recordRecoveryEvent(
                    "HARD_BREAK_ATTEMPT_SWAP",
                    "network_recovery",
                    "cycle=${state.cycle},generation=${state.generation},handle=${effect.handle},expect_unstable=${effect.expectUnstable},validated=true",
                )
                executeAttemptSwap(effect.handle, effect.expectUnstable)
            }
                HardBreakRecovery.Effect.ReportUnstableSwap -> {
                    ports.triggerNetworkRecovery("socket_swapped_network_lost_unstable", HandoffTriggerKind.SOCKET_SWAPPED_UNSTABLE)
                }
                // Triggers the same recovery as ReportStableSwap, but first records which bound
                // handle is being promoted.
                HardBreakRecovery.Effect.PromoteStableSwap -> {
                    ports.recordRecoveryEvent(
                        "HANDLE_STABLE_PROMOTE_EXISTING_SWAP",
                        "network_recovery",
                        "cycle=${state.cycle},generation=${state.generation},handle=${state.boundHandle}",
                    )
                    ports.triggerNetworkRecovery(stableSwapRecoveryReason(), stableSwapHandoffKind())
                }
                HardBreakRecovery.Effect.ReportStableSwap -> {
                    ports.triggerNetworkRecovery(stableSwapRecoveryReason(), stableSwapHandoffKind())
                }
                is HardBreakRecovery.Effect.HotReplace -> {
                    // The result of the trigger, together with the qualified handle, decides the
                    // follow-up in handleHotReplaceTriggerResult.
                    val triggerResult = triggerHotReplaceOnce(state.cycle, state.generation, "hard_break_fsm", effect.qualifiedHandle)
                    handleHotReplaceTriggerResult(triggerResult, effect.qualifiedHandle)
                }
                HardBreakRecovery.Effect.StopPollAndWatchdog -> {
                    // Polling always stops. The phase then decides whether the watchdog survives.
                    stopPollLocked("hard_break_${state.phase}")
                    if (state.phase == HardBreakRecovery.Phase.Settling) {
                        // Settling keeps the watchdog armed until the handoff deadline passes.
                        settlingHandoffDeadlineElapsedMs = SystemClock.elapsedRealtime() + 25000L
                        startWatchdogLocked(state.cycle)
                        ports.recordRecoveryEvent(
                            "HARD_BREAK_SETTLING_HANDOFF_ARMED",
                            "network_recovery",
                            "cycle=${state.cycle},timeout_ms=25000",
                        )
                    } else {
                        settlingHandoffDeadlineElapsedMs = 0L
                        stopWatchdogLocked()
                        clearL0IfTerminal()
                    }
                }
                HardBreakRecovery.Effect.KeepPolling -> {
                    settlingHandoffDeadlineElapsedMs = 0L
                    // Continuing to poll re-arms L0 for this cycle and restarts the watchdog. The
                    // settling deadline is cleared first, so it cannot fire during polling.
                    forceArmL0Locked(state.cycle)
                    startWatchdogLocked(state.cycle)
                    ports.recordRecoveryEvent(
                        "HARD_BREAK_KEEP_POLLING",
                        "network_recovery",
                        "cycle=${state.cycle},phase=${state.phase}",
                    )
                }
                else -> {}
            }
        }
        // Runs after every effect, including any nested transitions, so L0 is cleared even when no
        // StopPollAndWatchdog effect was emitted.
        clearL0IfTerminal()
        // Checks the final state of this transition only. A nested applyFsm that reaches Failed
        // sends its own notification from its own applyEffects.
        if (state.phase == HardBreakRecovery.Phase.Failed) {
            ports.notifyHardBreakFailed("hard_timeout_or_failed", state.cycle)
        }
    }

    /**
     * The new state is stored before any effect runs, so effects and nested applyFsm calls see it.
     * A released swap is invalidated before the effects can start a new one.
     */
    private fun applyFsm(event: HardBreakRecovery.Event) {
        val transition = HardBreakRecovery.transition(hardBreakState, event)
        hardBreakState = transition.state
        invalidateReleasedSwapIfNeeded("fsm_${event.javaClass.simpleName}")
        applyEffects(transition)
    }

    companion object {
        private const val POLL_INTERVAL_MS = 500L
        private const val POLL_FAST_INTERVAL_MS = 250L
        private const val POLL_FAST_ATTEMPTS = 12
        private const val POLL_MAX_MS = 12000L
        private const val WATCHDOG_MS = 500L
        private const val PROBE_ECHO_PORT = 50051
        private const val PROBE_TIMEOUT_MS = 1200L
        private const val PROBE_CACHE_MS = 3000L
        private const val PROBE_INFLIGHT_STALE_MS = 10000L
        private const val SOFT_B2_OBSERVED_ALIVE_MS = 500L
        private const val FASTCUT_STORM_SUPPRESS_MS = 8_000L
        private const val HOT_REPLACE_KEEP_BIND_MS = 15_000L

        private const val TAG = "HardBreakController"
        /**
         * A process-wide counter, because it lives in the companion object.
         */
        private val CONTROLLER_INSTANCE_SEQ = AtomicLong(0L)
        /**
         * Exactly two threads and a queue of eight, shared by all controllers in the process. With
         * AbortPolicy, the eleventh concurrent submission throws RejectedExecutionException
         * instead of blocking.
         */
        private val SHARED_SWAP_EXECUTOR: ExecutorService = ThreadPoolExecutor(
            2,
            2,
            0L,
            TimeUnit.MILLISECONDS,
            ArrayBlockingQueue(8),
            ControlThreadFactory(1),
            ThreadPoolExecutor.AbortPolicy()
        )
        /**
         * Two threads and a queue of sixteen, so the nineteenth outstanding probe is rejected with
         * RejectedExecutionException.
         */
        private val SHARED_PROBE_EXECUTOR: ExecutorService = ThreadPoolExecutor(
            2,
            2,
            0L,
            TimeUnit.MILLISECONDS,
            ArrayBlockingQueue(16),
            ServiceThreadFactory(4),
            ThreadPoolExecutor.AbortPolicy()
        )
    }
}
