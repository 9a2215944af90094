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

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Log
import com.dornenor.vpn.BooleanTerminalCallbackHub
import com.dornenor.vpn.HandoffTriggerKind
import com.dornenor.vpn.HardBreakDeadNetworkPolicy
import com.dornenor.vpn.HardBreakEntryPolicy
import com.dornenor.vpn.HardBreakRecovery
import com.dornenor.vpn.MbbPendingLifecycle
import com.dornenor.vpn.NetworkLostRecoveryCycleSeq
import com.dornenor.vpn.OpenL0TriggerPolicy
import com.dornenor.vpn.RecoverySucceededClassifier
import com.dornenor.vpn.core.CoreRuntime
import com.dornenor.vpn.recovery.RecoveryOwnerArbiter
import java.net.InetSocketAddress
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedTransferQueue
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadFactory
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
    private val elapsedRealtimeProvider: () -> Long = ElapsedRealtimeClock,
    private val networkHandleProvider: (Network) -> Long = NetworkHandleReader,
    private val userPlaneAliveProvider: () -> Boolean = UserPlaneAliveCheck,
    private val notifyAllPhysicalLostAction: (String) -> Boolean = PhysicalLostNotifier,
    private val systemNetworkCapsPresent: ((Network) -> Boolean)? = null,
    private val armRequestNetworkAction: ((Int) -> Unit)? = null,
    private val logInfo: (String) -> Unit = InfoLogger,
    private val logWarn: (String) -> Unit = WarnLogger,
    private val logWarnThrowable: (String, Throwable) -> Unit = WarnWithErrorLogger,
    private val logError: (String) -> Unit = ErrorLogger,
) {
    /**
     * The poll budget is reset only when pollBoundCycle equals activeCycle and activeCycle is
     * above zero.
     */
    @Volatile
    private var activeCycle = 0

    /**
     * Together with activeSwapIdentity, this describes the current socket-swap ownership.
     * invalidateReleasedSwapIfNeeded clears both fields at the same time.
     */
    @Volatile
    private var activeSwapHandle: Long? = null

    /**
     * Identifies the swap whose result is currently awaited. acceptAsyncSwapResult clears it
     * together with activeSwapHandle, so a result can be accepted at most once.
     */
    @Volatile
    private var activeSwapIdentity: HardBreakAsyncResultIdentity? = null

    /**
     * Passed to invalidateHardBreakSocketSwapOwner so that the swap owner is released for this
     * controller instance.
     */
    @Volatile
    private var controllerInstanceToken = 0L

    /**
     * Holds the one pending delayed bind clear, so a later recovery or cancel can remove it from
     * the handler.
     */
    private var delayedBindClearRunnable: Runnable? = null

    /**
     * Null until start. enqueueYield refuses yields while it is null, and a soft ENONET retry is
     * never scheduled without it.
     */
    @Volatile
    private var handler: Handler? = null

    /**
     * Read together with pollRunning in onNetworkAvailable. When either is set and the same handle
     * reappears, only the underlying networks are updated and L0 is not reopened.
     */
    @Volatile
    private var l0WindowActive = false

    /**
     * Zero means no cycle has been opened, so the first request skips the debounce. Example:
     * opened at 10000 ms; a request at 15000 ms with both windows inactive has age 5000 < 8000 and
     * is rejected as debounced, while one at 18000 ms passes.
     */
    @Volatile
    private var lastOpenL0ElapsedMs = 0L

    /**
     * Set back to 0 together with pollStartedAtMs whenever a dead-network path resets the poll
     * budget.
     */
    private var pollAttempt = 0

    private var pollRunnable: Runnable? = null

    /**
     * When this or l0WindowActive is true, openL0Cycle allocates no new cycle and at most reports
     * AlreadyActive.
     */
    @Volatile
    private var pollRunning = false

    /**
     * Uses the wall clock (currentTimeMillis), unlike the settling deadline, so the two values
     * cannot be compared with each other.
     */
    @Volatile
    private var pollStartedAtMs = 0L

    /**
     * The arm token, callback and arm cycle of the recovery network request.
     * tearDownRequestNetworkLocked resets them to 0, null and -1.
     */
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

    /**
     * The only source of cycle numbers, shared by openL0Cycle and openSoftB2AttemptSwapCycle, so
     * both kinds of cycle draw from one sequence.
     */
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

    /** First time each physical handle was seen (elapsed ms). */
    private val handleFirstSeenElapsedMs = ConcurrentHashMap<Long, Long>()

    /**
     * Wall-clock deadlines from System.currentTimeMillis, unlike the elapsedRealtime values used
     * elsewhere: now plus 1200 ms for a soft retry, now plus 60000 ms after hard eviction.
     */
    private val deadNetworkRejectUntilMs = ConcurrentHashMap<Long, Long>()

    /** ENONET 软重试状态（按物理 handle 独立：只跟踪“已给过一次软机会”）。 */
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

    /**
     * Arm cycle and arm token together identify the latest network-request arm, and the worker
     * thread checks both before acting.
     */
    @Volatile
    internal var recoveryNetworkRequestArmCycle = -1

    /**
     * Checked together with controllerEpoch just before a yield is posted; if either has changed
     * since the request was built, the yield is refused with false.
     */
    private val started = AtomicBoolean(false)

    /**
     * Included in the identity of every async swap result and compared again when the result
     * arrives. A result carrying an older epoch fails the current-swap check.
     */
    internal val controllerEpoch = AtomicLong(0L)

    /**
     * Incremented once per reservation attempt, so each attempt passes a distinct token to begin,
     * perform and finish.
     */
    private val swapRequestToken = AtomicLong(0L)

    /**
     * Incremented once per started probe, so two probes in the same epoch and cycle still get
     * distinct identities.
     */
    private val probeRequestToken = AtomicLong(0L)

    /**
     * Incremented on every arm, so two arms for the same cycle still get different tokens.
     */
    private val networkRequestToken = AtomicLong(0L)

    /**
     * The single outstanding yield request, checked by identity, so a newer request supersedes an
     * older one.
     */
    private val pendingYield = AtomicReference<HardBreakPendingYield?>(null)

    /**
     * hotReplaceTriggeredCycle is the cycle for which a HotReplace was triggered and gates
     * AttemptSwap. hotReplaceSucceededCycle is only compared with state.cycle for the event
     * detail.
     */
    @Volatile
    private var hotReplaceTriggeredCycle = -1

    /** hotReplace 成功后记录的 cycle。*/
    @Volatile
    private var hotReplaceSucceededCycle = -1

    /** 已尝试过 soft-b2 swap 的 HardBreak 周期。 */
    @Volatile
    private var softB2AttemptSwapCycle = -1

    @Volatile
    private var lastOpenL0Reason = ""

    /**
     * Both probe maps are plain HashMaps and are only touched inside
     * synchronized(candidateProbeCache).
     */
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

    /**
     * Every return path completes the pending request exactly once here: false when superseded,
     * rejected or refused by policy, true when already satisfied or applied; the compareAndSet
     * calls clear the slot only if this request still occupies it, so a newer request is kept.
     */
    private fun applyYieldRequestLocked(pending: HardBreakPendingYield) {
        val request = pending.request
        // Identity comparison: if another request replaced this one, this one fails without
        // consulting the policy.
        if (pendingYield.get() !== pending) {
            Log.i(TAG, "yield dropped decision=superseded owner=${request.owner} reason=${request.reason}")
            completeYieldRequest(pending, false)
            return
        }

        val now = SystemClock.elapsedRealtime()
        val snapshot = hardBreakState
        val decision = HardBreakYieldPolicy.decide(
            request = request,
            snapshot,
            controllerEpoch.get(),
            nowElapsedMs = now,
        )
        // Clamped for the log only; a request stamped at 1200 ms and seen at 1000 ms logs age 0.
        val age = (now - request.requestedAtElapsedMs).coerceAtLeast(0L)
        if (!HardBreakYieldPolicy.mayApplyOwnerHandoff(decision)) {
            pendingYield.compareAndSet(pending, null)
            // A decision may refuse the handoff yet count as already satisfied, in which case
            // callbacks get true and nothing is logged.
            val completedSuccessfully = HardBreakYieldPolicy.isAlreadySatisfied(decision)
            completeYieldRequest(pending, completedSuccessfully)
            if (!completedSuccessfully) {
                Log.i(
                    TAG,
                    "yield dropped decision=$decision owner=${request.owner} reason=${request.reason} " +
                        "requested_cycle=${request.cycle} current_cycle=${snapshot.cycle} " +
                        "requested_generation=${request.generation} current_generation=${snapshot.generation}",
                )
            }
            return
        }
        // ApplyLate still proceeds with the handoff, and the timeout is only logged.
        if (decision == HardBreakYieldDecision.ApplyLate) {
            Log.w(
                TAG,
                "yield timeout owner=${request.owner} reason=${request.reason} age_ms=$age " +
                    "timeout_ms=${request.timeoutMs} action=apply_late " +
                    "cycle=${request.cycle} generation=${request.generation}",
            )
        }
        // The owner handoff can still refuse after the policy allowed it, and the request then
        // fails without touching cycle state.
        if (!HardBreakYieldOwnerHandoff.apply(request)) {
            pendingYield.compareAndSet(pending, null)
            completeYieldRequest(pending, false)
            Log.w(
                TAG,
                "yield owner handoff rejected owner=${request.owner} reason=${request.reason} " +
                    "cycle=${request.cycle} generation=${request.generation} " +
                    "recovery_owner=${RecoveryOwnerArbiter.ownerLogTag()}",
            )
            return
        }

        // The phase is read from the snapshot before the reset so the log and event show what was
        // interrupted.
        val fromPhase = snapshot.phase
        resetCycleStateLocked(
            when (request.owner) {
                HardBreakYieldOwner.SeamlessMbb -> "yield_dual_quic_c2w:" + request.reason
                HardBreakYieldOwner.CoreDataPlane -> "yield_core_dataplane:" + request.reason
            }
        )
        // After the reset, the L0 window, active cycle and poll binding return to their idle
        // values so the next cycle starts fresh.
        l0WindowActive = false
        activeCycle = 0
        pollBoundCycle = -1
        val (diagKind, diagProfile) = when (request.owner) {
            HardBreakYieldOwner.SeamlessMbb -> "hard_break_yield_dual_quic_c2w" to "dual_quic"
            HardBreakYieldOwner.CoreDataPlane -> "hard_break_yield_core_dataplane" to "network_recovery"
        }
        ports.recordRecoveryEvent(
            diagKind,
            diagProfile,
            "reason=${request.reason},phase_was=$fromPhase,cycle=${request.cycle}," +
                "generation=${request.generation},owner_handoff=handler_validated," +
                "recovery_owner=${RecoveryOwnerArbiter.ownerLogTag()}",
        )
        Log.i(
            TAG,
            "yield applied owner=${request.owner} reason=${request.reason} " +
                "phase_was=$fromPhase cycle=${request.cycle} generation=${request.generation} " +
                "age_ms=$age recovery_owner=${RecoveryOwnerArbiter.ownerLogTag()}",
        )
        // Completion comes after all state changes, so callbacks observe the yielded state.
        pendingYield.compareAndSet(pending, null)
        completeYieldRequest(pending, true)
    }

    /**
     * The arm is recorded synchronously, while the system calls run on a new thread that rechecks
     * epoch, cycle and token before registering, after building the callback, and after
     * requestNetwork returns; an arm made meanwhile makes the older thread back out.
     */
    private fun armRequestNetworkLocked(cycle: Int) {
        val epoch = controllerEpoch.get()
        val ownerToken = networkRequestToken.incrementAndGet()
        recoveryNetworkRequestArmCycle = cycle
        recoveryNetworkRequestArmToken = ownerToken
        // The previous callback is detached before the thread starts, so a later arm can never
        // unregister this arm's callback; unregister errors are ignored.
        val staleCb = recoveryNetworkRequestCallback
        recoveryNetworkRequestCallback = null

        ports.recordRecoveryEvent(
            "network_recovery_request_network_armed",
            "network_recovery",
            detail = "source=network_lost,phase=begin,cycle=$cycle,async=true",
        )
        Thread {
            if (staleCb != null) {
                try {
                    val cm = ports.appContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    cm.unregisterNetworkCallback(staleCb)
                } catch (_: Exception) { }
            }
            // This thread also stops if the VPN is no longer running, and records a stale_skip
            // event.
            if (!ports.isVpnRunning() ||
                controllerEpoch.get() != epoch ||
                recoveryNetworkRequestArmCycle != cycle ||
                recoveryNetworkRequestArmToken != ownerToken
            ) {
                ports.recordRecoveryEvent(
                    "network_recovery_request_network_armed",
                    "network_recovery",
                    detail = "source=network_lost,phase=stale_skip,cycle=$cycle,active=$recoveryNetworkRequestArmCycle",
                )
                return@Thread
            }
            val cm = ports.appContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // NOT_VPN keeps the VPN's own network from satisfying the request.
            val req = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .build()
            val cb = ArmedRequestNetworkCallback(this, cycle, ownerToken, epoch)
            if (controllerEpoch.get() != epoch ||
                recoveryNetworkRequestArmCycle != cycle ||
                recoveryNetworkRequestArmToken != ownerToken
            ) {
                return@Thread
            }
            // Published before requestNetwork so a newer arm can find and unregister it.
            recoveryNetworkRequestCallback = cb
            try {
                val h = handler ?: ports.deliveryHandler()
                // The Handler overload is used only on API 26 and above with a handler available;
                // otherwise the default callback thread is used.
                if (h != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    cm.requestNetwork(req, cb, h)
                } else {
                    cm.requestNetwork(req, cb)
                }
                // Another arm may have run while requestNetwork was in progress; if so, this
                // callback is unregistered instead of kept.
                if (controllerEpoch.get() != epoch ||
                    recoveryNetworkRequestArmCycle != cycle ||
                    recoveryNetworkRequestArmToken != ownerToken
                ) {
                    try { cm.unregisterNetworkCallback(cb) } catch (_: Exception) {}
                    // The field is cleared only if it still holds this callback, so a newer one is
                    // not dropped.
                    if (recoveryNetworkRequestCallback === cb) recoveryNetworkRequestCallback = null
                    return@Thread
                }
                ports.recordRecoveryEvent(
                    "network_recovery_request_network_armed",
                    "network_recovery",
                    detail = "source=network_lost,phase=ok,cycle=$cycle,async=true",
                )
            } catch (e: Exception) {
                Log.e(TAG, "requestNetwork failed: ${e.message}")
                if (recoveryNetworkRequestCallback === cb) recoveryNetworkRequestCallback = null
                ports.recordRecoveryEvent(
                    "network_recovery_request_network_armed",
                    "network_recovery",
                    detail = "source=network_lost,phase=error,cycle=$cycle,error=${e.message}",
                )
            }
        }.start()
    }

    /**
     * Rejects handles flagged by isDeadNetworkRejected, then defers to the injected predicate;
     * without a ConnectivityManager it accepts, otherwise it accepts only if capabilities are
     * reported.
     */
    private fun canSeedRecoveryCandidate(network: Network): Boolean {
        if (isDeadNetworkRejected(handleOf(network))) return false
        systemNetworkCapsPresent?.let { return it.invoke(network) }
        val cm = ports.appContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return true
        return cm.getNetworkCapabilities(network) != null
    }

    /**
     * Takes the handler explicitly, so the caller decides which handler the runnable was posted
     * to.
     */
    internal fun cancelDelayedBindClear(reason: String, h: Handler) {
        delayedBindClearRunnable?.let { h.removeCallbacks(it) }
        delayedBindClearRunnable = null
        Log.i(TAG, "cancelDelayedBindClear reason=$reason")
    }

    /**
     * Hot recovery keeps the process bound for 15 s and then clears it, while otherwise the bind
     * clears at once. The network comes from knownPhysicalNetworks by boundHandle, falling back to
     * currentNetwork; e.g. boundHandle 42 absent from the map uses currentNetwork. Hot with no
     * network or handler clears immediately.
     */
    private fun clearBindProcessAfterRecovered(hot: Boolean, source: String) {
        val h = handler
        // Any earlier delayed clear is removed first so at most one is pending.
        delayedBindClearRunnable?.let { h?.removeCallbacks(it) }
        delayedBindClearRunnable = null
        val bh = hardBreakState.boundHandle
        val net: Network? = if (bh != null) (knownPhysicalNetworks[bh] ?: ports.currentNetwork()) else ports.currentNetwork()
        if (hot && net != null && h != null) {
            ports.bindProcessToNetwork(net, "hard_break_recovered_keep_hot")
            val clearRunnable = Runnable {
                ports.bindProcessToNetwork(null, "hard_break_recovered_clear_delayed")
                // The runnable drops its own reference before notifying, so the post-clear hook
                // sees nothing pending.
                delayedBindClearRunnable = null
                ports.onPostHotReplaceBindCleared("hard_break_recovered_clear_delayed")
            }
            delayedBindClearRunnable = clearRunnable
            h.postDelayed(clearRunnable, RECOVERED_CLEAR_BIND_DELAY_MS)
            Log.i(TAG, "R39 keep bindProcess after HotReplace source=$source handle=${net.networkHandle} ms=$RECOVERED_CLEAR_BIND_DELAY_MS")
        } else {
            ports.bindProcessToNetwork(null, "hard_break_recovered_clear")
            Log.i(TAG, "bindProcess clear after Recovered source=$source hot=$hot")
        }
    }

    /**
     * Only Recovered, Failed and Idle close the L0 window, and every other phase leaves it as is.
     */
    private fun clearL0IfTerminal() {
        val p = hardBreakState.phase
        if (p == HardBreakRecovery.Phase.Recovered ||
            p == HardBreakRecovery.Phase.Failed ||
            p == HardBreakRecovery.Phase.Idle) {
            l0WindowActive = false
        }
    }

    private fun completeYieldRequest(pending: HardBreakPendingYield, success: Boolean) {
        // When complete returns null, no callbacks run; otherwise each callback receives the same
        // result.
        val callbacks = pending.completion.complete(success) ?: return
        callbacks.forEach { callback ->
            deliverYieldCallback(callback, success, pending.request.owner, pending.request.reason)
        }
    }

    private fun deliverYieldCallback(
        callback: ((Boolean) -> Unit)?,
        success: Boolean,
        owner: HardBreakYieldOwner,
        reason: String,
    ) {
        if (callback == null) return
        // A throwing callback is logged, and it stops neither the remaining callbacks nor the
        // caller.
        runCatching { callback.invoke(success) }.onFailure { throwable ->
            Log.w(
                TAG,
                "yield callback failed owner=$owner reason=$reason error=" +
                    "${throwable::class.java.simpleName}:${throwable.message}",
            )
        }
    }

    /**
     * Handles each event against the current hardBreakState. Asynchronous results are first
     * checked by acceptAsyncSwapResult and dropped when it rejects their identity and handle.
     */
    private fun dispatchLocked(event: HardBreakPlatformEvent) {
        val pending = pendingYield.get()
        // Events are discarded, not queued, so anything arriving during a yield is lost unless the
        // platform sends it again.
        if (pending != null && event !is HardBreakPlatformEvent.Shutdown) {
            val r = pending.request
            Log.i(
                "HardBreakController",
                "event dropped while yield pending event=${event.javaClass.simpleName} owner=${r.owner} " +
                    "cycle=${r.cycle} generation=${r.generation}",
            )
            return
        }
        when (event) {
            is HardBreakPlatformEvent.PhysicalLost -> onPhysicalLost(event)
            is HardBreakPlatformEvent.NetworkAvailable -> onNetworkAvailable(event)
            is HardBreakPlatformEvent.NetworkHoldReappear -> onNetworkHoldReappear(event)
            is HardBreakPlatformEvent.ValidatedChanged -> onValidatedChanged(event)
            is HardBreakPlatformEvent.IdleEscalation -> onIdleEscalation(event)
            is HardBreakPlatformEvent.CarrierPromoteSoftB2 -> {
                onCarrierPromoteSoftB2(event)
            }
            is HardBreakPlatformEvent.CarrierRebuildArmWaitingNet -> {
                // 复用 carrier soft-b2 的提前打开 WaitingNet 逻辑。
                openSoftB2WaitingNetEarly(event.logReason)
            }
            HardBreakPlatformEvent.TickDriver -> feedCandidateAndTick()
            HardBreakPlatformEvent.RustHandoffOk -> {
                settlingHandoffDeadlineElapsedMs = 0L
                // The handoff counts as a hot-replace success if the phase is still HotReplace or
                // a hot replace was triggered in this same cycle.
                if (hardBreakState.phase == HardBreakRecovery.Phase.HotReplace || hotReplaceTriggeredCycle == hardBreakState.cycle) {
                    hotReplaceSucceededCycle = hardBreakState.cycle
                }
                applyFsm(HardBreakRecovery.Event.RustHandoffOk)
                // 进入 Recovered 后解除 bindProcess 并上报一次用户侧恢复成功。
                if (hardBreakState.phase == HardBreakRecovery.Phase.Recovered) {
                    clearBindProcessAfterRecovered(true, "platform_rust_handoff_ok")
                    ports.notifyHardBreakUserSuccess(
                        "auto_client_hot_replace",
                        hardBreakState.cycle,
                        hardBreakState.boundHandle ?: ports.currentNetwork()?.networkHandle,
                        hardBreakState.cycle == softB2AttemptSwapCycle,
                    )
                }
            }
            HardBreakPlatformEvent.RustHandoffFail -> {
                // The cycle is captured before the event so a failure that opens a new cycle can
                // be told apart from one that stays in this cycle.
                val cycle = hardBreakState.cycle
                applyFsm(HardBreakRecovery.Event.RustHandoffFail)
                val afterPhase = hardBreakState.phase
                // Markers are reset only when the same cycle falls back to WaitingNet. If the
                // failure opened cycle 4 from cycle 3, markers for 3 stay untouched.
                if (afterPhase == HardBreakRecovery.Phase.WaitingNet &&
                    hardBreakState.cycle == cycle
                ) {
                    hotReplaceTriggeredCycle = -1
                    hotReplaceSucceededCycle = -1
                }
            }
            // The only event that passes the yield gate, and it does nothing here.
            HardBreakPlatformEvent.Shutdown -> Unit
            is HardBreakPlatformEvent.DeadNetworkEvict -> {
                if (!acceptAsyncSwapResult(event.identity, event.handle, "DeadNetworkEvict")) {
                    return
                }
                evictDeadNetworkLocked(
                    handle = event.handle,
                    detail = event.detail,
                    previousCurrentHandle = event.previousCurrentHandle,
                    previousLastKnownHandle = event.previousLastKnownHandle,
                    revertCurrent = event.revertCurrent,
                    resultIdentity = event.identity,
                )
            }
            is HardBreakPlatformEvent.SwapResult -> {
                if (!acceptAsyncSwapResult(event.identity, event.handle, "SwapResult")) {
                    return
                }
                // A rollback exception is logged and swallowed, so the state machine still
                // receives the failed result.
                if (!event.ok) {
                    try {
                        rollbackFailedSwapRouting(
                            failedHandle = event.handle,
                            previousCurrentHandle = event.previousCurrentHandle,
                            previousLastKnownHandle = event.previousLastKnownHandle,
                            promotedCurrent = event.revertCurrent,
                            source = "swap_result",
                        )
                    } catch (t: Throwable) {
                        Log.w(
                            "HardBreakController",
                            "HardBreak SwapResult routing rollback failed handle=${event.handle}",
                            t,
                        )
                    }
                }
                if (event.ok && event.softB2) {
                    knownPhysicalValidated[event.handle] = true
                }
                val promotedValidated = (knownPhysicalValidated[event.handle] == true)
                // For ok=true, softB2=false and no validation entry, unstable is true. For
                // ok=true, softB2=true, the forced flag makes it false. For a failure, the event's
                // own expectUnstable is used.
                val unstable = if (event.ok) !promotedValidated else event.expectUnstable
                Log.i(
                    "HardBreakController",
                    "AttemptSwap ok=${event.ok} unstable=$unstable validated=$promotedValidated soft_b2=${event.softB2} detail=${event.detail}",
                )
                applyFsm(HardBreakRecovery.Event.SwapResult(event.ok, unstable, event.handle, event.restartCycleElapsedMs))
            }
            is HardBreakPlatformEvent.SwapPreferHotReplace -> {
                if (!acceptAsyncSwapResult(event.identity, event.handle, "SwapPreferHotReplace")) {
                    return
                }
                // current 已被提升时同步平台原生 handle。
                if (event.promotedCurrent) {
                    // Prefers the remembered network. Otherwise it takes the current network only
                    // if its handle matches the promoted one; with neither, no native sync
                    // happens.
                    val promotedNetwork = knownPhysicalNetworks[event.handle]
                        ?: ports.currentNetwork()?.takeIf {
                            it.networkHandle == event.handle
                        }
                    promotedNetwork?.let { network ->
                        try {
                            ports.syncNativeCurrentNetworkHandle(network, "prefer_hot_replace")
                        } catch (t: Throwable) {
                            Log.w(
                                "HardBreakController",
                                "prefer HotReplace native-handle sync failed handle=${event.handle}",
                                t,
                            )
                        }
                    }
                }
                try {
                    ports.recordRecoveryEvent(
                        "HARD_BREAK_SWAP_PREFER_HOT_REPLACE",
                        "network_recovery",
                        "handle=${event.handle},detail=${event.detail},action=hot_replace_once,keep_new_current=1",
                    )
                } catch (ignored: Throwable) {
                    // 事件记录失败不影响恢复流程。
                }
                Log.i(
                    "HardBreakController",
                    "AttemptSwap prefer HotReplace detail=${event.detail} keep_new_current=1",
                )
                // The phase is set directly rather than through applyFsm, clearing both swap flags
                // and binding the promoted handle before the hot replace starts.
                hardBreakState = hardBreakState.copy(
                    phase = HardBreakRecovery.Phase.HotReplace,
                    swapRequested = false,
                    swapDone = false,
                    boundHandle = event.handle,
                )
                try {
                    ports.recordRecoveryEvent(
                        "HARD_BREAK_PHASE_HOT_REPLACE",
                        "network_recovery",
                        "source=swap_prefer_hot_replace,handle=${event.handle},detail=${event.detail}",
                    )
                } catch (ignored: Throwable) {
                    // 事件记录失败不影响恢复流程。
                }
                Log.i("HardBreakController", "WaitingNet/Swap -> HotReplace prefer_hr handle=${event.handle}")
                // Cycle and generation are read from the state just replaced, so the trigger is
                // tied to the HotReplace state.
                val result = triggerHotReplaceOnce(
                    cycle = hardBreakState.cycle,
                    generation = hardBreakState.generation,
                    source = "swap_ret_prefer_hot_replace",
                    preferredHandle = event.handle,
                )
                handleHotReplaceTriggerResult(result, event.handle)
            }
        }
    }

    /**
     * Returns true when the yield is granted at once or joins an identical pending request, and
     * false otherwise. On every refused path the callback is delivered with false.
     */
    private fun enqueueYield(
        owner: HardBreakYieldOwner,
        reason: String,
        timeoutMs: Long,
        callback: ((Boolean) -> Unit)?,
    ): Boolean {
        // The epoch is captured first so the check before posting can detect a controller restart
        // that happened in between.
        val epoch = controllerEpoch.get()
        val state = hardBreakState
        // Outside an active hard-break cycle there is nothing to pause, so the callback gets true
        // immediately.
        if (!HardBreakEntryPolicy.isHardBreakCycleActive(state.phase)) {
            deliverYieldCallback(callback, true, owner, reason)
            return true
        }
        val h = handler
        if (h == null) {
            Log.w("HardBreakController", "yield before start owner=$owner reason=$reason")
            deliverYieldCallback(callback, false, owner, reason)
            return false
        }
        val request = HardBreakYieldRequest(
            owner,
            reason,
            epoch,
            state.cycle,
            state.generation,
            SystemClock.elapsedRealtime(),
            timeoutMs.coerceAtLeast(0L),
        )
        if (!started.get() || controllerEpoch.get() != epoch) {
            Log.i(
                "HardBreakController",
                "yield dropped before post owner=$owner reason=$reason stale_controller=true",
            )
            deliverYieldCallback(callback, false, owner, reason)
            return false
        }
        val yieldRequest = HardBreakPendingYield(request)
        // Loops only when the compare-and-set loses a race to another publisher.
        while (true) {
            val existing = pendingYield.get()
            if (existing != null) {
                val er = existing.request
                // Same epoch, cycle, generation and owner is a duplicate and is joined. Any other
                // pending request is a conflict and this caller is refused.
                val deduped = er.controllerEpoch == request.controllerEpoch &&
                    er.cycle == request.cycle &&
                    er.generation == request.generation &&
                    er.owner == request.owner
                Log.i(
                    "HardBreakController",
                    buildString {
                        append("yield ")
                        append(if (deduped) "deduped" else "conflict")
                        append(" requested_owner=")
                        append(owner)
                        append(" pending_owner=")
                        append(er.owner)
                        append(" cycle=")
                        append(request.cycle)
                        append(" generation=")
                        append(request.generation)
                    },
                )
                if (deduped) {
                    subscribeYieldCompletion(existing, callback)
                } else {
                    deliverYieldCallback(callback, false, owner, reason)
                }
                return deduped
            }
            if (pendingYield.compareAndSet(null, yieldRequest)) {
                // The callback subscribes before the post so it is registered before
                // applyYieldRequestLocked can run on the handler thread.
                subscribeYieldCompletion(yieldRequest, callback)
                val posted = h.post {
                    applyYieldRequestLocked(yieldRequest)
                }
                // Handler.post returns false when the looper is exiting. The slot is then cleared
                // only if it still holds this request, and the request completes with false.
                if (!posted) {
                    while (true) {
                        // Exits once this request is removed or the slot already holds something
                        // else, so another owner's request is never cleared.
                        if (pendingYield.compareAndSet(yieldRequest, null)) break
                        if (pendingYield.get() !== yieldRequest) break
                    }
                    completeYieldRequest(yieldRequest, false)
                    Log.w(
                        "HardBreakController",
                        "yield post rejected owner=$owner reason=$reason cycle=${request.cycle} generation=${request.generation}",
                    )
                }
                return posted
            }
        }
    }

    /**
     * Called after an asynchronous dead-network result has been accepted. Routing is rolled back
     * first, then the soft or hard path runs.
     */
    private fun evictDeadNetworkLocked(
        handle: Long,
        detail: String,
        previousCurrentHandle: Long?,
        previousLastKnownHandle: Long?,
        revertCurrent: Boolean,
        resultIdentity: HardBreakAsyncResultIdentity,
    ) {
        try {
            rollbackFailedSwapRouting(
                failedHandle = handle,
                previousCurrentHandle = previousCurrentHandle,
                previousLastKnownHandle = previousLastKnownHandle,
                promotedCurrent = revertCurrent,
                source = "dead_network",
            )
        } catch (t: Throwable) {
            Log.w(
                "HardBreakController",
                "HardBreak dead-network routing rollback failed handle=$handle",
                t,
            )
        }
        // ENONET：先给一次“软重试”机会，间隔 1200ms；否则按策略硬驱逐并拒绝该 handle 60 秒。
        val alreadySoftRetried = !enonetSoftRetriedHandles.add(handle)
        val shouldHardEvict = HardBreakDeadNetworkPolicy.shouldHardEvictAfterEnonet(alreadySoftRetried)
        if (!shouldHardEvict) {
            // Soft path: the handle is rejected for 1200 ms and the swap request stays pending
            // until the delayed check runs.
            val ttlMs = 1200L
            val rejectUntil = System.currentTimeMillis() + ttlMs
            deadNetworkRejectUntilMs[handle] = rejectUntil
            ports.recordRecoveryEvent(
                "HARD_BREAK_ENONET_SOFT_RETRY",
                "network_recovery",
                "handle=$handle,delay_ms=$ttlMs,hold_swap_requested=true,detail=$detail",
            )
            // 软重试期间重置轮询预算。
            if (pollBoundCycle == activeCycle && activeCycle > 0) {
                pollStartedAtMs = System.currentTimeMillis()
                pollAttempt = 0
            }
            // The delayed check acts only if the VPN still runs, the result identity still matches
            // the current cycle and epoch, and the state is still bound to this handle with a swap
            // requested.
            handler?.postDelayed(
                {
                    val state = hardBreakState
                    if (ports.isVpnRunning() &&
                        HardBreakAsyncResultPolicy.isSameCycle(resultIdentity, state, controllerEpoch.get())
                    ) {
                        if (state.boundHandle == handle && state.swapRequested) {
                            // Removes the deadline only if it is still this soft one, so a
                            // 60-second hard rejection set meanwhile survives.
                            deadNetworkRejectUntilMs.remove(handle, rejectUntil)
                            // 以一次失败回执结束挂起的 swap 请求。
                            applyFsm(
                                HardBreakRecovery.Event.SwapResult(
                                    false,
                                    false,
                                    handle,
                                    -1L,
                                ),
                            )
                            feedCandidateAndTick()
                            return@postDelayed
                        }
                    }
                    // Reached whenever the delayed check does not act, including when the cycle
                    // has moved on.
                    ports.recordRecoveryEvent(
                        "HARD_BREAK_STALE_ENONET_RETRY",
                        "network_recovery",
                        "handle=$handle,requested_cycle=${resultIdentity.cycle},current_cycle=${state.cycle},phase=${state.phase}",
                    )
                },
                ttlMs,
            )
            return
        }
        // Hard path: the handle is forgotten in all three maps, so candidate selection no longer
        // sees it until it is reported again.
        knownPhysicalNetworks.remove(handle)
        knownPhysicalValidated.remove(handle)
        handleFirstSeenElapsedMs.remove(handle)
        deadNetworkRejectUntilMs[handle] = System.currentTimeMillis() + 60_000L
        // current 仍指向死 handle 时回退到之前的 current。
        if (revertCurrent) {
            val current = ports.currentNetwork()
            if (current?.networkHandle == handle) {
                // Reverts to the previous current network only if it is a different handle still
                // known here; otherwise current becomes null.
                val prevNet = previousCurrentHandle?.takeIf { it != handle }?.let { knownPhysicalNetworks[it] }
                ports.setCurrentNetwork(prevNet)
            }
        }
        val last = ports.lastKnownPhysicalNetwork()
        if (last?.networkHandle == handle) {
            // Last-known follows whatever current is after the revert, which may be null.
            ports.setLastKnownPhysicalNetwork(ports.currentNetwork())
        }
        ports.recordRecoveryEvent(
            "HARD_BREAK_EVICT_DEAD_NETWORK",
            "network_recovery",
            "handle=$handle,ttl_ms=60000,detail=$detail",
        )
        // In HotReplace the failed swap carries -1, meaning no restart time; otherwise it carries
        // the current elapsed time.
        val swapRestartCycle = if (hardBreakState.phase == HardBreakRecovery.Phase.HotReplace) {
            -1L
        } else {
            SystemClock.elapsedRealtime()
        }
        // HandleLost is applied before the failed SwapResult, so the state machine drops the
        // handle before it processes the failed swap.
        applyFsm(HardBreakRecovery.Event.HandleLost(handle))
        applyFsm(
            HardBreakRecovery.Event.SwapResult(
                false,
                false,
                handle,
                swapRestartCycle,
            ),
        )
        if (pollBoundCycle == activeCycle && activeCycle > 0) {
            // 重置轮询预算，尽快寻找替代网络。
            pollStartedAtMs = System.currentTimeMillis()
            pollAttempt = 0
            ports.recordRecoveryEvent(
                "HARD_BREAK_POLL_BUDGET_RESET",
                "network_recovery",
                "cycle=$activeCycle,reason=dead_network_evict,handle=$handle",
            )
        }
        // 物理 handle 死掉需要立即评估替代候选，不能等待下一次 poll tick。
        feedCandidateAndTick()
    }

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
     * Starts a socket swap onto [handle] on the shared executor; the outcome
     * comes back to the FSM as a platform event. Every early exit reports a
     * failed swap result directly.
     */
    private fun executeAttemptSwap(handle: Long, recovering: Boolean) {
        // Captured before any other check so that a stop or restart at any later point shows up as
        // an epoch mismatch after the reservation.
        val epoch = controllerEpoch.get()
        if (!started.get()) return
        // When the core data plane owns hot replacement, no swap is attempted. A failed SwapResult
        // still goes to the FSM so it can advance; validated carries the caller's recovering flag,
        // as on every failure path.
        if (ports.shouldYieldHotReplaceToCore("execute_attempt_swap")) {
            Log.i(
                TAG,
                "HARD_BREAK_SKIP_SWAP_CORE_OWNS stage=execute_attempt_swap handle=$handle",
            )
            yieldForCoreDataPlane("execute_swap_core_owns")
            applyFsm(
                HardBreakRecovery.Event.SwapResult(
                    false,
                    recovering,
                    handle = handle,
                ),
            )
            return
        }
        // The swap task needs the endpoint, so a stopped VPN or a blank endpoint fails fast,
        // before any routing is touched.
        val endpoint = ports.serverEndpoint()
        if (!ports.isVpnRunning() || endpoint.isNullOrBlank()) {
            applyFsm(
                HardBreakRecovery.Event.SwapResult(
                    false,
                    recovering,
                    handle = handle,
                ),
            )
            return
        }
        if (isDeadNetworkRejected(handle)) {
            ports.recordRecoveryEvent(
                "HARD_BREAK_SKIP_DEAD_CANDIDATE",
                "network_recovery",
                detail = "handle=$handle,action=swap_result_false",
            )
            applyFsm(
                HardBreakRecovery.Event.SwapResult(
                    false,
                    recovering,
                    handle = handle,
                ),
            )
            return
        }
        // Prefers the remembered network for this handle. The current network is used only if its
        // handle matches; otherwise the attempt fails with no routing change.
        val network = knownPhysicalNetworks[handle]
            ?: ports.currentNetwork()?.takeIf { it.networkHandle == handle }
        if (network == null) {
            applyFsm(
                HardBreakRecovery.Event.SwapResult(
                    false,
                    recovering,
                    handle = handle,
                ),
            )
            return
        }

        noteObserved(network)
        // The routing before the swap is captured here. It is used for rollback on submit failure
        // and is carried in every posted result.
        val previousCurrent = ports.currentNetwork()
        val previousLast = ports.lastKnownPhysicalNetwork()
        // Freeze the attempt identity (generation / cycle / owner / token) at
        // submit time so the async result can be matched against it later.
        val sameCurrentHandle =
            previousCurrent?.networkHandle == network.networkHandle
        // Retargeting to the handle already current keeps the port generation, while any other
        // handle bumps it. generationAdvanced is then reported as the negation of
        // sameCurrentHandle.
        val attemptNetworkGeneration = if (sameCurrentHandle) {
            ports.networkGeneration()
        } else {
            ports.bumpNetworkGeneration()
        }
        // The volatile state is read once, so cycle and generation come from the same object. Note
        // that the identity carries this FSM generation, not the port generation passed to begin
        // and finish.
        val stateSnapshot = hardBreakState
        val attemptCycle = stateSnapshot.cycle
        val attemptOwner = controllerInstanceToken
        val attemptToken = swapRequestToken.incrementAndGet()
        // Returns a status string. "started" runs a swap, and "in_flight" reports failure. Any
        // other value falls through to an immediate success report without running a swap task.
        val beginResult = ports.tryBeginHardBreakSocketSwap(
            attemptNetworkGeneration,
            attemptCycle,
            handle,
            attemptOwner,
            attemptToken,
        )
        if (beginResult == "started") {
            // A stop or epoch change happened during reservation. The reservation is released as
            // failed and the method returns with no FSM event.
            if (!started.get() || controllerEpoch.get() != epoch) {
                try {
                    ports.finishHardBreakSocketSwap(
                        attemptNetworkGeneration,
                        attemptCycle,
                        handle,
                        attemptOwner,
                        attemptToken,
                        false,
                    )
                } catch (t: Throwable) {
                    Log.w(
                        TAG,
                        "HardBreak stopped swap finish failed generation=$attemptNetworkGeneration cycle=$attemptCycle handle=$handle",
                        t,
                    )
                }
                return
            }
            val attemptProvenanceCycle = attemptCycle
            val softB2Attempt = attemptProvenanceCycle == softB2AttemptSwapCycle
            // This identity travels with every posted outcome of the task so the receiver can
            // match it against the current attempt.
            val capturedIdentity = HardBreakAsyncResultIdentity(
                epoch,
                cycle = attemptProvenanceCycle,
                stateSnapshot.generation,
                attemptToken,
            )
            // The active identity and handle are published before routing changes, so the catch
            // block below can recognise and clear them.
            activeSwapIdentity = capturedIdentity
            activeSwapHandle = handle
            try {
                // Current, last-known and underlying networks are changed only when the target
                // differs; binding the process below happens in both cases.
                if (!sameCurrentHandle) {
                    ports.setCurrentNetwork(network)
                    ports.setLastKnownPhysicalNetwork(network)
                    ports.updateUnderlyingNetworks(network, "hard_break_attempt_swap")
                }
                ports.bindProcessToNetwork(network, "hard_break_attempt_swap")
                // Soft-B2 attempts do not raise the pending-swap network recovery trigger.
                if (!softB2Attempt) {
                    ports.triggerNetworkRecovery(
                        "socket_swap_pending_network_lost",
                        HandoffTriggerKind.SOCKET_SWAP_PENDING,
                    )
                }
                val reasonTag = if (softB2Attempt) "carrier_rebuild_soft_b2" else "hard_break"
                val task = Runnable {
                    var swapOutcome: Pair<Boolean, String> = false to "swap_exception=unknown"
                    try {
                        swapOutcome =
                            ports.performHardBreakSocketSwap(
                                network,
                                endpoint,
                                attemptNetworkGeneration,
                                attemptProvenanceCycle,
                                attemptOwner,
                                attemptToken,
                                reasonTag = reasonTag,
                            )
                    } catch (t: Throwable) {
                        // The reason goes into comma-separated key=value details, so commas become
                        // underscores and the message is cut to 160 characters. For example, an
                        // IOException with message "a,b" becomes swap_exception=IOException:a_b.
                        swapOutcome = false to
                            "swap_exception=${t.javaClass.simpleName}:${(t.message ?: "").replace(',', '_').take(160)}"
                        Log.w(
                            TAG,
                            "HardBreak socket swap task failed generation=$attemptNetworkGeneration cycle=$attemptProvenanceCycle handle=$handle",
                            t,
                        )
                    } finally {
                        // Runs in finally, so the reservation is released exactly once whether
                        // perform returns or throws. A failure here is only logged and does not
                        // stop the outcome from being posted.
                        try {
                            ports.finishHardBreakSocketSwap(
                                attemptNetworkGeneration,
                                attemptProvenanceCycle,
                                handle,
                                attemptOwner,
                                attemptToken,
                                swapOutcome.first,
                            )
                        } catch (finishThrowable: Throwable) {
                            Log.w(
                                TAG,
                                "HardBreak socket swap finish failed generation=$attemptNetworkGeneration cycle=$attemptProvenanceCycle handle=$handle",
                                finishThrowable,
                            )
                        }
                    }
                    val accepted = swapOutcome.first
                    val reason = swapOutcome.second
                    // Failures are classified in a fixed order: eviction first, then
                    // prefer-hot-replace, and otherwise a plain SwapResult. Each branch returns,
                    // so exactly one event is posted per task.
                    if (!accepted && HardBreakDeadNetworkPolicy.shouldEvictAfterSwapFailure(reason)) {
                        post(
                            HardBreakPlatformEvent.DeadNetworkEvict(
                                handle = handle,
                                reason,
                                previousCurrentHandle = previousCurrent?.networkHandle,
                                previousLast?.networkHandle,
                                sameCurrentHandle.not(),
                                identity = capturedIdentity,
                            ),
                        )
                        return@Runnable
                    }
                    if (!accepted && HardBreakDeadNetworkPolicy.isPreferHotReplaceSwapFailure(reason)) {
                        post(
                            HardBreakPlatformEvent.SwapPreferHotReplace(
                                handle = handle,
                                reason,
                                sameCurrentHandle.not(),
                                identity = capturedIdentity,
                            ),
                        )
                        return@Runnable
                    }
                    post(
                        HardBreakPlatformEvent.SwapResult(
                            accepted,
                            recovering,
                            handle = handle,
                            identity = capturedIdentity,
                            previousCurrentHandle = previousCurrent?.networkHandle,
                            previousLast?.networkHandle,
                            sameCurrentHandle.not(),
                            softB2Attempt,
                            reason,
                        ),
                    )
                }
                // No FSM event is sent here; the result arrives later as the event that the task
                // posts.
                SHARED_SWAP_EXECUTOR.execute(task)
                return
            } catch (t: Throwable) {
                try {
                    ports.finishHardBreakSocketSwap(
                        attemptNetworkGeneration,
                        attemptProvenanceCycle,
                        handle,
                        attemptOwner,
                        attemptToken,
                        false,
                    )
                } catch (finishThrowable: Throwable) {
                    Log.w(
                        TAG,
                        "HardBreak unsubmitted swap finish failed generation=$attemptNetworkGeneration cycle=$attemptProvenanceCycle handle=$handle",
                        finishThrowable,
                    )
                }
                if (activeSwapIdentity == capturedIdentity) {
                    activeSwapIdentity = null
                    activeSwapHandle = null
                }
                // Executor rejection is told apart from other submit errors in both the evidence
                // tag and the rollback source.
                val evidenceTag = if (t is RejectedExecutionException) {
                    "HARD_BREAK_SWAP_EXECUTOR_REJECTED"
                } else {
                    "HARD_BREAK_SWAP_SUBMIT_FAILED"
                }
                val rollbackSource = if (t is RejectedExecutionException) {
                    "executor_rejected"
                } else {
                    "submit_failed"
                }
                try {
                    ports.recordRecoveryEvent(
                        evidenceTag,
                        "network_recovery",
                        detail = "generation=$attemptNetworkGeneration,cycle=$attemptProvenanceCycle,handle=$handle,error=${t.javaClass.simpleName}",
                    )
                } catch (ignored: Throwable) {
                    // Evidence is best-effort; the rollback below still runs.
                }
                // The rollback gets the pre-swap networks and whether the generation was bumped,
                // so it can restore what this attempt changed. Its failure is logged so the FSM
                // still receives the result.
                try {
                    rollbackFailedSwapRouting(
                        handle,
                        previousCurrent,
                        previousLast,
                        sameCurrentHandle.not(),
                        rollbackSource,
                    )
                } catch (suppressed: Throwable) {
                    Log.w(
                        TAG,
                        "HardBreak routing rollback failed source=$rollbackSource handle=$handle",
                        suppressed,
                    )
                }
                applyFsm(
                    HardBreakRecovery.Event.SwapResult(
                        false,
                        recovering,
                        handle = handle,
                    ),
                )
                return
            }
        }
        // Another swap holds the reservation; this attempt is reported as failed rather than
        // queued.
        if (beginResult == "in_flight") {
            ports.recordRecoveryEvent(
                "HARD_BREAK_SWAP_INFLIGHT_UNLOCK",
                "network_recovery",
                detail = "generation=$attemptNetworkGeneration,handle=$handle,action=swap_result_false",
            )
            applyFsm(
                HardBreakRecovery.Event.SwapResult(
                    false,
                    recovering,
                    handle = handle,
                ),
            )
            return
        }
        // Reached only for reservation results other than started and in_flight. No socket swap
        // runs, and success is reported straight to the FSM.
        if (activeCycle == softB2AttemptSwapCycle) {
            // A soft-B2 cycle treats the swap target as validated.
            knownPhysicalValidated[handle] = true
        }
        val ok = knownPhysicalValidated[handle] == true
        applyFsm(
            HardBreakRecovery.Event.SwapResult(
                true,
                ok.not(),
                handle = handle,
            ),
        )
    }

    /**
     * Runs one poll step. A settling handoff that has passed its deadline is reported instead;
     * otherwise the selected candidate, if any, is fed as CandidateSeen and a Tick with the same
     * timestamp always follows.
     */
    private fun feedCandidateAndTick() {
        // Monotonic clock, the same one the settling deadline is stored in.
        val nowMs = SystemClock.elapsedRealtime()
        // Settling handoff deadline expired: report the timeout instead of feeding a candidate.
        if (hardBreakState.phase == HardBreakRecovery.Phase.Settling &&
            settlingHandoffDeadlineElapsedMs > 0L &&
            nowMs >= settlingHandoffDeadlineElapsedMs
        ) {
            // Cleared before the event is sent, so later ticks in Settling do not report the
            // timeout again.
            settlingHandoffDeadlineElapsedMs = 0L
            ports.recordRecoveryEvent(
                "HARD_BREAK_SETTLING_HANDOFF_TIMEOUT",
                "network_recovery",
                detail = "cycle=${activeCycle},timeout_ms=25000",
            )
            applyFsm(HardBreakRecovery.Event.SettlingHandoffTimeout)
            return
        }
        val candidate = selectCandidate()
        if (candidate != null) {
            noteObserved(candidate)
            val validated = knownPhysicalValidated[candidate.networkHandle] == true
            val aliveMs = observedAliveMs(candidate)
            // Validated candidates and young candidates (below 2500 ms alive) skip the probe. Only
            // an older, unvalidated candidate pays for probeCandidateReal.
            val reliable = if (validated || aliveMs < HOT_REPLACE_CANDIDATE_RELIABLE_AGE_MS) {
                true
            } else {
                probeCandidateReal(candidate)
            }
            // Read before applyFsm, so the deferral log reflects the phase that received the
            // candidate.
            val phaseBefore = hardBreakState.phase
            applyFsm(
                HardBreakRecovery.Event.CandidateSeen(
                    handle = candidate.networkHandle,
                    validated = validated,
                    aliveMs,
                    reliable,
                    nowMs,
                ),
            )
            // Records that an unvalidated candidate arrived while waiting for a network; aliveMs
            // is read again at logging time.
            if (phaseBefore == HardBreakRecovery.Phase.WaitingNet && validated.not()) {
                ports.recordRecoveryEvent(
                    "HARD_BREAK_DEFER_SWAP",
                    "network_recovery",
                    detail = "cycle=${activeCycle},handle=${candidate.networkHandle},alive_ms=${observedAliveMs(candidate)},validated=false",
                )
            }
        }
        // Sent on every non-timeout step, with or without a candidate.
        applyFsm(HardBreakRecovery.Event.Tick(nowMs))
    }

    /**
     * Registers the network as known and validated, then makes it the current and last-known
     * network and syncs native and underlying routing under the given source. It sends no FSM
     * event itself.
     */
    private fun feedSoftB2ValidatedCandidate(network: Network, source: String) {
        val handle = network.networkHandle
        knownPhysicalNetworks[handle] = network
        knownPhysicalValidated[handle] = true
        noteObserved(network)
        ports.setCurrentNetwork(network)
        ports.setLastKnownPhysicalNetwork(network)
        ports.syncNativeCurrentNetworkHandle(network, source)
        ports.updateUnderlyingNetworks(network, source)
    }

    private fun forceArmL0Locked(pollBoundCycle: Int) {
        // The parameter shadows the field, hence the explicit this.
        this.pollBoundCycle = pollBoundCycle
        // Poll state is reset before the events are recorded and before arming, so anything
        // reading it afterwards sees the new cycle with attempt 0.
        pollStartedAtMs = System.currentTimeMillis()
        pollAttempt = 0
        pollRunning = true
        ports.recordRecoveryEvent(
            "network_recovery_poll_started",
            "network_recovery",
            detail = "source=network_lost,arm=forced_l0,generation=${ports.networkGeneration()},cycle=$pollBoundCycle",
        )
        ports.recordRecoveryEvent(
            "NETWORK_LOST_L0_ARMED",
            "network_lost",
            detail = "source=network_lost,arm=forced_l0,generation=${ports.networkGeneration()},cycle=$pollBoundCycle",
        )
        logInfo("L0_ARMED cycle=$pollBoundCycle")
        // When an override is supplied, its Unit result is non-null and the default arm is
        // skipped. armRequestNetworkLocked runs only when no override was given.
        armRequestNetworkAction?.invoke(pollBoundCycle)
            ?: armRequestNetworkLocked(pollBoundCycle)
        // The next poll is scheduled only after the network request has been armed.
        scheduleNextPollLocked()
    }

    /**
     * Turns a hot-replace outcome into FSM events. Only a lost qualified handle or a failure
     * produces events.
     */
    private fun handleHotReplaceTriggerResult(
        result: HotReplaceTriggerResult,
        handle: Long,
    ) {
        when (result) {
            // HandleLost is sent before HotReplaceFailed, so the FSM drops the handle before it
            // processes the failure.
            HotReplaceTriggerResult.QUALIFIED_GONE -> {
                applyFsm(HardBreakRecovery.Event.HandleLost(handle))
                applyFsm(HardBreakRecovery.Event.HotReplaceFailed(handle))
            }
            HotReplaceTriggerResult.FAILED -> {
                applyFsm(HardBreakRecovery.Event.HotReplaceFailed(handle))
            }
            // These outcomes either started work, repeated an earlier trigger, or deferred to the
            // core or a block, so the FSM gets no event here.
            HotReplaceTriggerResult.TRIGGERED,
            HotReplaceTriggerResult.DEDUPED,
            HotReplaceTriggerResult.CORE_OWNS,
            HotReplaceTriggerResult.BLOCKED,
            -> Unit
        }
    }

    /**
     * Returns false when the report is ignored outright: a cutover success, an Idle/Recovered/Failed
     * phase, make_before_break, a degraded path, or a stale hot replace. Returns true when the
     * report is consumed, even if it only keeps polling or keeps waiting.
     */
    private fun handleRecoverySucceededLocked(reason: String, isHotReplace: Boolean, isPathDegraded: Boolean): Boolean {
        // A cutover success is logged and dropped before the phase is even looked at.
        if (RecoverySucceededClassifier.isCutoverSuccess(reason)) {
            ports.recordRecoveryEvent(
                "HARD_BREAK_IGNORE_CUTOVER_SUCCESS",
                "network_recovery",
                "reason=$reason,phase=${hardBreakState.phase}",
            )
            return false
        }
        val phase = hardBreakState.phase
        if (phase == HardBreakRecovery.Phase.Idle ||
            phase == HardBreakRecovery.Phase.Recovered ||
            phase == HardBreakRecovery.Phase.Failed
        ) {
            return false
        }
        if (reason == "make_before_break" || isPathDegraded) {
            return false
        }
        // Example: a hot replace triggered in cycle 3 that reports success during cycle 4 is ignored.
        // This stops a late result from an old cycle from completing the new one.
        if (isHotReplace && hotReplaceTriggeredCycle != hardBreakState.cycle) {
            ports.recordRecoveryEvent(
                "HARD_BREAK_IGNORE_STALE_HOT_REPLACE_SUCCESS",
                "network_recovery",
                "reason=$reason,phase=$phase,triggered_cycle=$hotReplaceTriggeredCycle,current_cycle=${hardBreakState.cycle}",
            )
            return false
        }
        // The report is accepted without applying any event, so BoundUnstable stays in place and
        // polling continues.
        if (phase == HardBreakRecovery.Phase.BoundUnstable && isHotReplace) {
            ports.recordRecoveryEvent(
                "recovery_succeeded_keep_poll",
                "network_recovery",
                "reason=$reason,phase=$phase,network=${ports.currentNetwork()?.networkHandle ?: "none"}",
            )
            return true
        }
        // In WaitingNet, only a hot replace from this same cycle moves forward; the phase is rewritten
        // to HotReplace before the handoff event is applied. Any other success is logged and reported
        // as handled, and the state is left unchanged.
        if (phase == HardBreakRecovery.Phase.WaitingNet) {
            if (isHotReplace && hotReplaceTriggeredCycle == hardBreakState.cycle) {
                hardBreakState = hardBreakState.copy(phase = HardBreakRecovery.Phase.HotReplace)
            } else {
                ports.recordRecoveryEvent(
                    "recovery_succeeded_ignored_waiting_net",
                    "network_recovery",
                    "reason=$reason,phase=$phase,network=${ports.currentNetwork()?.networkHandle ?: "none"}",
                )
                return true
            }
        }
        if (isHotReplace) {
            hotReplaceSucceededCycle = hardBreakState.cycle
        }
        // The FSM may not reach Recovered from every phase. The user is notified and bind-process is
        // cleared only when it does.
        applyFsm(HardBreakRecovery.Event.RustHandoffOk)
        if (hardBreakState.phase == HardBreakRecovery.Phase.Recovered) {
            clearBindProcessAfterRecovered(isHotReplace, "on_recovery_succeeded")
            val cycle = hardBreakState.cycle
            // Falls back to the current network's handle when the state has no bound handle. The value
            // is null when neither exists.
            val boundHandle = hardBreakState.boundHandle ?: ports.currentNetwork()?.networkHandle
            // True only when the recovered cycle is the one recorded in softB2AttemptSwapCycle.
            val viaSoftB2 = hardBreakState.cycle == softB2AttemptSwapCycle
            ports.notifyHardBreakUserSuccess(reason, cycle, boundHandle, viaSoftB2)
        }
        return true
    }

    /**
     * Does nothing when no swap identity is recorded. Otherwise the swap stays only while the state
     * still requests a swap on the same handle, cycle, generation and controller epoch.
     */
    private fun invalidateReleasedSwapIfNeeded(source: String) {
        val swapIdentity = activeSwapIdentity
        if (swapIdentity == null) return
        val swapHandle = activeSwapHandle
        val currentState = hardBreakState
        // Example: an identity with cycle 5 and generation 2 against a state now at generation 3 is
        // not protected, so the owner is invalidated.
        val stillProtected = currentState.swapRequested &&
            swapHandle != null &&
            currentState.boundHandle == swapHandle &&
            currentState.cycle == swapIdentity.cycle &&
            currentState.generation == swapIdentity.generation &&
            controllerEpoch.get() == swapIdentity.controllerEpoch
        if (stillProtected) return

        // An invalidation failure is only logged. Both fields are cleared either way, so later calls
        // return early.
        runCatching {
            ports.invalidateHardBreakSocketSwapOwner(controllerInstanceToken)
        }.onFailure { error ->
            Log.w(
                "HardBreakController",
                "failed to invalidate released socket swap source=$source handle=${swapHandle ?: "none"} cycle=${swapIdentity.cycle}",
                error,
            )
        }
        activeSwapIdentity = null
        activeSwapHandle = null
    }

    /**
     * A deadline equal to the current time counts as expired. remove(handle, rejectUntil) deletes
     * only the value that was read, so a deadline extended concurrently survives.
     */
    private fun isDeadNetworkRejected(handle: Long): Boolean {
        val rejectUntil = deadNetworkRejectUntilMs[handle] ?: return false
        if (rejectUntil <= System.currentTimeMillis()) {
            deadNetworkRejectUntilMs.remove(handle, rejectUntil)
            return false
        }
        return true
    }

    /**
     * Clamps a negative difference to 0 and returns 0 for a handle that was never observed.
     */
    private fun observedAliveMs(network: Network): Long {
        val firstSeen = handleFirstSeenElapsedMs[network.networkHandle] ?: return 0L
        val alive = SystemClock.elapsedRealtime() - firstSeen
        return if (alive >= 0L) alive else 0L
    }

    /**
     * Ignored while the VPN is stopped. Handle 0 is skipped in the same way as a dead-rejected
     * network.
     */
    private fun onCarrierPromoteSoftB2(event: HardBreakPlatformEvent.CarrierPromoteSoftB2) {
        if (!ports.isVpnRunning()) {
            return
        }
        val network = event.network
        val handle = network.networkHandle
        if (handle == 0L || isDeadNetworkRejected(handle)) {
            ports.recordRecoveryEvent(
                "HARD_BREAK_SOFT_B2_SKIP",
                "network_recovery",
                "source=${event.logReason},handle=$handle,reason=dead_or_zero,recovery_owner=hardbreak",
            )
            return
        }

        // While a non-terminal cycle is active, the network is fed in as a validated candidate and
        // CandidateSeen is applied with fixed arguments and the current elapsed time. Otherwise a
        // fresh soft B2 attempt-swap cycle is opened.
        if (isCycleActive() &&
            hardBreakState.phase != HardBreakRecovery.Phase.Idle &&
            hardBreakState.phase != HardBreakRecovery.Phase.Recovered &&
            hardBreakState.phase != HardBreakRecovery.Phase.Failed
        ) {
            feedSoftB2ValidatedCandidate(network, "soft_b2_feed_${event.logReason}")
            ports.recordRecoveryEvent(
                "HARD_BREAK_SOFT_B2_FEED_ACTIVE_CYCLE",
                "network_recovery",
                "source=${event.logReason},phase=${hardBreakState.phase},cycle=$activeCycle,handle=$handle,recovery_owner=hardbreak",
            )
            applyFsm(
                HardBreakRecovery.Event.CandidateSeen(
                    handle,
                    true,
                    500L,
                    true,
                    SystemClock.elapsedRealtime(),
                ),
            )
            return
        }

        openSoftB2AttemptSwapCycle(event.logReason, network)
    }

    /**
     * The suppression check comes before the entry policy. Policy actions other than OpenL0 and
     * FeedOnly are ignored.
     */
    private fun onIdleEscalation(escalation: HardBreakPlatformEvent.IdleEscalation) {
        if (ports.shouldSuppressIdleOpenL0(escalation.logReason)) {
            ports.recordRecoveryEvent(
                "HARD_BREAK_IDLE_OPENL0_SUPPRESSED",
                "network_recovery",
                "source=${escalation.logReason},phase=${hardBreakState.phase},cycle=$activeCycle",
            )
            return
        }
        when (
            HardBreakEntryPolicy.decide(
                hardBreakState.phase,
                HardBreakEntryPolicy.EventKind.IdleEscalation,
            )
        ) {
            HardBreakEntryPolicy.Action.OpenL0 ->
                openL0Cycle(escalation.logReason)
            HardBreakEntryPolicy.Action.FeedOnly -> {
                ports.recordRecoveryEvent(
                    "HARD_BREAK_FEED_ONLY",
                    "network_recovery",
                    "source=${escalation.logReason},phase=${hardBreakState.phase},cycle=$activeCycle,handle=none,validated=unset",
                )
                feedCandidateAndTick()
            }
            else -> Unit
        }
    }

    /**
     * Checks run in order: VPN running, dead-network rejection, then caching the network and its
     * first-seen time. The entry policy is consulted only after that.
     */
    private fun onNetworkAvailable(available: HardBreakPlatformEvent.NetworkAvailable) {
        if (!ports.isVpnRunning()) {
            logInfo("ignore network available after VPN stopped source=${available.source}")
            return
        }
        val network = available.network
        val handle = handleOf(network)
        if (isDeadNetworkRejected(handle)) {
            ports.recordRecoveryEvent(
                "HARD_BREAK_REJECT_DEAD_INGEST",
                "network_recovery",
                "handle=$handle,source=${available.source},op=available",
            )
            return
        }

        knownPhysicalNetworks[handle] = network
        noteObserved(network)
        knownPhysicalValidated.putIfAbsent(handle, false)
        ports.recordRecoveryEvent(
            "HARD_BREAK_VALIDATED_CACHE",
            "network_recovery",
            "handle=$handle,validated=false,source=${available.source},op=put_if_absent",
        )

        when (
            HardBreakEntryPolicy.decide(
                hardBreakState.phase,
                HardBreakEntryPolicy.EventKind.NetworkReappear,
            )
        ) {
            HardBreakEntryPolicy.Action.OpenL0 -> {
                val phase = hardBreakState.phase
                val hasTerminalPhase = phase == HardBreakRecovery.Phase.Idle ||
                    phase == HardBreakRecovery.Phase.Recovered ||
                    phase == HardBreakRecovery.Phase.Failed
                // abortStaleDualIfTargetDead always runs first. When it aborts, the suppression check is
                // skipped through short-circuiting, and the policy then decides whether only the
                // underlying networks change.
                val abortedStaleDual = ports.abortStaleDualIfTargetDead(network, available.source)
                val suppressNetworkAvailableOpen =
                    !abortedStaleDual &&
                        ports.shouldSuppressNetworkAvailableOpenL0(available.source)
                if (
                    HardBreakNetworkAvailableOpenL0Policy.decideBeforeUnderlying(
                        abortedStaleDual,
                        suppressNetworkAvailableOpen,
                    ) == HardBreakNetworkAvailableOpenL0Decision.SuppressDualInFlight
                ) {
                    ports.setLastKnownPhysicalNetwork(network)
                    ports.updateUnderlyingNetworks(network, available.source)
                    ports.recordRecoveryEvent(
                        "HARD_BREAK_NETWORK_AVAILABLE_SUPPRESSED_DUAL_IN_FLIGHT",
                        "network_recovery",
                        "source=${available.source},phase=$phase,handle=$handle,action=underlying_only_wait_dual_terminal",
                    )
                    return
                }
                val validated = knownPhysicalValidated[handle] == true
                // Carrier rebuild sources never open L0 here. An unvalidated network gets a waiting-net
                // nudge, and a validated one is routed into onCarrierPromoteSoftB2 under a prefixed
                // reason.
                if (available.source.startsWith("carrier_rebuild_")) {
                    if (!validated) {
                        ports.setLastKnownPhysicalNetwork(network)
                        refreshUnderlyingAsync(network, available.source)
                        ports.recordRecoveryEvent(
                            "HARD_BREAK_CARRIER_REBUILD_FEED_ONLY_UNVALIDATED",
                            "network_recovery",
                            "source=${available.source},phase=$phase,handle=$handle,action=soft_b2_waiting_net_request_network_nudge,recovery_owner=hardbreak",
                        )
                        logInfo(
                            "carrier_rebuild unvalidated → Soft B2 WaitingNet+requestNetwork " +
                                "handle=$handle phase=$phase recovery_owner=hardbreak",
                        )
                        openSoftB2WaitingNetNudge(available.source, network)
                        return
                    }
                    ports.recordRecoveryEvent(
                        "HARD_BREAK_CARRIER_REBUILD_ROUTE_SOFT_B2",
                        "network_recovery",
                        "source=${available.source},phase=$phase,handle=$handle,action=soft_b2_no_l0,recovery_owner=hardbreak",
                    )
                    onCarrierPromoteSoftB2(
                        HardBreakPlatformEvent.CarrierPromoteSoftB2(
                            network = network,
                            logReason = "carrier_rebuild_validated_${available.source}",
                        ),
                    )
                    return
                }

                // The carry branch runs only when the phase is Idle, Recovered or Failed and a current
                // network exists.
                val carry = ports.currentNetwork()
                if (hasTerminalPhase && carry != null) {
                    val carryHandle = handleOf(carry)
                    // In Failed with a different handle, the underlying networks are updated before the
                    // dual-in-flight check. Only after that check are the current network, generation and
                    // native handle set, and then L0 opens with the _after_failed reason.
                    if (phase == HardBreakRecovery.Phase.Failed && handle != carryHandle) {
                        ports.recordRecoveryEvent(
                            "HARD_BREAK_FAILED_ADOPT_NEW_PHYSICAL",
                            "network_recovery",
                            "source=${available.source},carry=$carryHandle,new=$handle",
                        )
                        logInfo(
                            "Failed adopt new physical carry=$carryHandle new=$handle " +
                                "source=${available.source}",
                        )
                        ports.setLastKnownPhysicalNetwork(network)
                        ports.updateUnderlyingNetworks(network, available.source)
                        if (suppressOpenL0AfterUnderlyingIfDualInFlight(
                                network,
                                phase,
                                available.source,
                                "post_underlying_failed_adopt",
                            )
                        ) {
                            return
                        }
                        ports.setCurrentNetwork(network)
                        ports.bumpNetworkGeneration()
                        ports.syncNativeCurrentNetworkHandle(
                            network,
                            "hb_failed_adopt_${available.source}",
                        )
                        openL0Cycle("${available.source}_after_failed")
                        return
                    }
                    // 只有在 userPlaneAlive=false（用户面真死）才走 OpenL0；
                    // userPlaneAlive=true 时只 tearDownRequestNetworkLocked。
                    if (userPlaneAliveProvider()) {
                        tearDownRequestNetworkLocked()
                        ports.recordRecoveryEvent(
                            "HARD_BREAK_SKIP_REOPEN_HAS_CARRY",
                            "network_recovery",
                            "source=${available.source},phase=$phase,carry=$carryHandle,new=$handle",
                        )
                        return
                    }
                    // userPlaneAlive=false：用户面真死，进入 OpenL0。
                    if (handle == carryHandle &&
                        ports.shouldDeferNetworkAvailableReopenForPostCutoverReverify(network, available.source)
                    ) {
                        ports.setCurrentNetwork(network)
                        ports.setLastKnownPhysicalNetwork(network)
                        tearDownRequestNetworkLocked()
                        ports.recordRecoveryEvent(
                            "HARD_BREAK_DEFER_REOPEN_POST_CUTOVER_REVERIFY",
                            "network_recovery",
                            "source=${available.source},phase=$phase,carry=$carryHandle,new=$handle,action=keep_live_cutover_await_u1_verify",
                        )
                        return
                    }
                    if (handle == carryHandle &&
                        ports.shouldSkipNetworkAvailableReopenForPostCutoverLiveUdp(network, available.source)
                    ) {
                        ports.setCurrentNetwork(network)
                        ports.setLastKnownPhysicalNetwork(network)
                        tearDownRequestNetworkLocked()
                        ports.recordRecoveryEvent(
                            "HARD_BREAK_SKIP_REOPEN_POST_CUTOVER_LIVE_UDP",
                            "network_recovery",
                            "source=${available.source},phase=$phase,carry=$carryHandle,new=$handle,action=keep_live_udp_no_reopen",
                        )
                        return
                    }
                    // These three calls run before the storm check, so a soft adopt still records the
                    // network and updates the underlying networks.
                    ports.setCurrentNetwork(network)
                    ports.setLastKnownPhysicalNetwork(network)
                    ports.updateUnderlyingNetworks(network, available.source)
                    // 同 handle 且 L0 窗口或轮询仍在进行：只更新 underlying，不重开 L0。
                    if (handle == carryHandle && (l0WindowActive || pollRunning)) {
                        ports.recordRecoveryEvent(
                            "HARD_BREAK_STORM_SOFT_ADOPT",
                            "network_recovery",
                            "source=${available.source},phase=$phase,carry=$carryHandle,new=$handle,action=underlying_only_no_reopen",
                        )
                        logWarn(
                            "STORM_SOFT_ADOPT source=${available.source} handle=$handle action=underlying_only_no_reopen",
                        )
                        return
                    }
                    // A dual-in-flight suppression at this point returns after the underlying networks were
                    // updated but before the generation is bumped.
                    if (suppressOpenL0AfterUnderlyingIfDualInFlight(
                            network,
                            phase,
                            available.source,
                            "post_underlying_user_plane_dead",
                        )
                    ) {
                        return
                    }
                    ports.recordRecoveryEvent(
                        "HARD_BREAK_FORCE_REOPEN_USER_PLANE_DEAD",
                        "network_recovery",
                        "source=${available.source},phase=$phase,carry=$carryHandle,new=$handle,action=no_skip",
                    )
                    // The generation is bumped before openL0Cycle so the new cycle starts under the new
                    // generation.
                    ports.bumpNetworkGeneration()
                    openL0Cycle("${available.source}_user_plane_dead")
                    return
                }
                // Without a carry network there is no handle to compare, so the deferral and live-UDP
                // checks apply to any handle, and the log shows carry=0.
                if (hasTerminalPhase &&
                    ports.shouldDeferNetworkAvailableReopenForPostCutoverReverify(network, available.source)
                ) {
                    ports.setCurrentNetwork(network)
                    ports.setLastKnownPhysicalNetwork(network)
                    tearDownRequestNetworkLocked()
                    ports.recordRecoveryEvent(
                        "HARD_BREAK_DEFER_REOPEN_POST_CUTOVER_REVERIFY",
                        "network_recovery",
                        "source=${available.source},phase=$phase,carry=0,new=$handle,action=keep_live_cutover_await_u1_verify",
                    )
                    return
                }
                if (hasTerminalPhase &&
                    ports.shouldSkipNetworkAvailableReopenForPostCutoverLiveUdp(network, available.source)
                ) {
                    ports.setCurrentNetwork(network)
                    ports.setLastKnownPhysicalNetwork(network)
                    tearDownRequestNetworkLocked()
                    ports.recordRecoveryEvent(
                        "HARD_BREAK_SKIP_REOPEN_POST_CUTOVER_LIVE_UDP",
                        "network_recovery",
                        "source=${available.source},phase=$phase,carry=0,new=$handle,action=keep_live_udp_no_reopen",
                    )
                    return
                }
                // The last fallback: the network is adopted and the underlying networks updated. A new
                // generation and L0 cycle follow unless a dual transfer is still in flight.
                ports.setCurrentNetwork(network)
                ports.setLastKnownPhysicalNetwork(network)
                ports.updateUnderlyingNetworks(network, available.source)
                if (suppressOpenL0AfterUnderlyingIfDualInFlight(
                        network,
                        phase,
                        available.source,
                        "post_underlying_no_carry",
                    )
                ) {
                    return
                }
                ports.bumpNetworkGeneration()
                openL0Cycle(available.source)
            }
            // FeedOnly refreshes the underlying networks asynchronously and then feeds the candidate.
            // The validated value logged is the one cached above.
            HardBreakEntryPolicy.Action.FeedOnly -> {
                refreshUnderlyingAsync(network, available.source)
                ports.recordRecoveryEvent(
                    "HARD_BREAK_FEED_ONLY",
                    "network_recovery",
                    "source=${available.source},phase=${hardBreakState.phase},cycle=$activeCycle,handle=$handle,validated=${knownPhysicalValidated[handle]}",
                )
                feedCandidateAndTick()
            }
            else -> Unit
        }
    }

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
        // The state is put into HotReplace with this handle bound before triggering, so a lost
        // event for this handle during the swap finds swapRequested and boundHandle set.
        hardBreakState = hardBreakState.copy(
            phase = HardBreakRecovery.Phase.HotReplace,
            boundHandle = network.networkHandle,
            swapRequested = true,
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

    /**
     * Opens a new cycle with no network in hand. It refuses only if a cycle is already active in a
     * non-terminal phase.
     */
    private fun openSoftB2WaitingNetEarly(source: String) {
        if (!ports.isVpnRunning()) return
        val currentPhase = hardBreakState.phase
        // Idle, Recovered and Failed count as finished; any other phase, such as Settling, logs a
        // skip and leaves the running cycle alone.
        if (isCycleActive() &&
            currentPhase != HardBreakRecovery.Phase.Idle &&
            currentPhase != HardBreakRecovery.Phase.Recovered &&
            currentPhase != HardBreakRecovery.Phase.Failed
        ) {
            ports.recordRecoveryEvent(
                "HARD_BREAK_SOFT_B2_EARLY_SKIP_ACTIVE",
                "network_recovery",
                "source=$source,phase=$currentPhase,cycle=$activeCycle,recovery_owner=hardbreak",
            )
            return
        }
        // The generation is read before bumpNetworkGeneration, so CycleStart carries the pre-bump
        // value.
        val generationId = ports.networkGeneration()
        val cycle = cycleSeqGen.nextCycle()
        activeCycle = cycle
        softB2AttemptSwapCycle = cycle
        hotReplaceTriggeredCycle = -1
        hotReplaceSucceededCycle = -1
        l0WindowActive = true
        ports.recordRecoveryEvent(
            "HARD_BREAK_SOFT_B2_WAITING_NET_EARLY",
            "network_recovery",
            "source=$source,generation=$generationId,cycle=$cycle,action=waiting_net_request_network_prewarm_offline,no_rust_network_lost=1,recovery_owner=hardbreak",
        )
        Log.i("HardBreakController", "soft B2 WaitingNet early prewarm cycle=$cycle source=$source recovery_owner=hardbreak")
        // The reset stops the watchdog, the poll and the network request, and clears the candidate
        // maps and FSM state, before CycleStart is applied to a fresh State.
        resetCycleStateLocked(source)
        ports.clearPendingMbb()
        softB2AttemptSwapCycle = cycle
        ports.bumpNetworkGeneration()
        applyFsm(
            HardBreakRecovery.Event.CycleStart(
                cycle = cycle,
                generationId,
                SystemClock.elapsedRealtime(),
            ),
        )
        feedCandidateAndTick()
    }

    /**
     * Same gate as the early path, but here the network is a candidate. Handle 0 and handles
     * rejected as dead are ignored outright.
     */
    private fun openSoftB2WaitingNetNudge(source: String, network: Network) {
        if (!ports.isVpnRunning()) return
        val handle = network.networkHandle
        if (handle == 0L || isDeadNetworkRejected(handle)) return
        val currentPhase = hardBreakState.phase
        if (isCycleActive() &&
            currentPhase != HardBreakRecovery.Phase.Idle &&
            currentPhase != HardBreakRecovery.Phase.Recovered &&
            currentPhase != HardBreakRecovery.Phase.Failed
        ) {
            // While a cycle is active, the network only joins as a candidate. putIfAbsent keeps a
            // true flag already recorded for this handle, and no new cycle starts.
            knownPhysicalNetworks[handle] = network
            knownPhysicalValidated.putIfAbsent(handle, false)
            noteObserved(network)
            ports.setLastKnownPhysicalNetwork(network)
            refreshUnderlyingAsync(network, "soft_b2_nudge_feed_$source")
            ports.recordRecoveryEvent(
                "HARD_BREAK_SOFT_B2_NUDGE_FEED_ACTIVE",
                "network_recovery",
                "source=$source,phase=$currentPhase,cycle=$activeCycle,handle=$handle,action=feed_unvalidated_keep_request_network,recovery_owner=hardbreak",
            )
            CoreRuntime.prewarmRecoverPath(network)
            feedCandidateAndTick()
            return
        }
        val generationId = ports.networkGeneration()
        val cycle = cycleSeqGen.nextCycle()
        activeCycle = cycle
        softB2AttemptSwapCycle = cycle
        hotReplaceTriggeredCycle = -1
        hotReplaceSucceededCycle = -1
        l0WindowActive = true
        ports.recordRecoveryEvent(
            "HARD_BREAK_SOFT_B2_WAITING_NET_NUDGE",
            "network_recovery",
            "source=$source,generation=$generationId,cycle=$cycle,handle=$handle,action=waiting_net_request_network_no_swap_until_validated,no_rust_network_lost=1,recovery_owner=hardbreak",
        )
        Log.i("HardBreakController", "soft B2 WaitingNet nudge cycle=$cycle handle=$handle source=$source recovery_owner=hardbreak")
        resetCycleStateLocked(source)
        ports.clearPendingMbb()
        softB2AttemptSwapCycle = cycle
        ports.clearCarrierRebuildDefer("soft_b2_nudge_$source")
        // Unlike the active-cycle path, this overwrites any earlier flag with false.
        knownPhysicalNetworks[handle] = network
        knownPhysicalValidated[handle] = false
        noteObserved(network)
        ports.setLastKnownPhysicalNetwork(network)
        // The network is made current, its handle is synced to native, and underlying networks are
        // updated before the generation bump and CycleStart.
        ports.setCurrentNetwork(network)
        ports.syncNativeCurrentNetworkHandle(network, "soft_b2_nudge_$source")
        ports.updateUnderlyingNetworks(network, "soft_b2_nudge_$source")
        ports.bumpNetworkGeneration()
        applyFsm(
            HardBreakRecovery.Event.CycleStart(
                cycle = cycle,
                generationId,
                SystemClock.elapsedRealtime(),
            ),
        )
        feedCandidateAndTick()
    }

    // Bracketed IPv6 yields the inner address; a single colon is treated as host:port;
    // anything else (e.g. bare IPv6) is returned as-is.
    private fun parseEndpointHost(endpoint: String?): String? {
        val raw = endpoint?.trim().orEmpty()
        if (raw.isEmpty()) return null
        if (raw.startsWith("[")) {
            val end = raw.indexOf(']')
            // "[]" or a "[" with no closing bracket gives null because end must exceed 1;
            // "[::1]:443" gives "::1".
            return if (end > 1) raw.substring(1, end) else null
        }
        val colon = raw.lastIndexOf(':')
        // Two or more colons mean a bare IPv6 literal, returned whole. "host:443" gives "host",
        // and ":443" gives null through ifEmpty.
        if (colon < 0 || raw.indexOf(':') != colon) {
            return raw
        }
        return raw.substring(0, colon).ifEmpty { null }
    }

    /**
     * One poll step: exit if stale, count the attempt, enforce a 12 s limit measured on the wall
     * clock from pollStartedAtMs, and otherwise tick the FSM and reschedule.
     */
    private fun pollTickLocked() {
        if (!pollRunning || !ports.isVpnRunning()) return
        if (pollBoundCycle != activeCycle) {
            ports.recordRecoveryEvent(
                "poll_stale_exit",
                "network_recovery",
                "source=network_lost,bound_cycle=$pollBoundCycle,active_cycle=$activeCycle,attempt=$pollAttempt",
            )
            pollRunning = false
            return
        }
        pollAttempt += 1
        val knownCount = knownPhysicalNetworks.size
        val elapsed = System.currentTimeMillis() - pollStartedAtMs
        val httpProbePass = false
        val defaultRoutePass = false
        // True for attempts 1 and 2 only; it is written to the event log.
        val requireValidated = pollAttempt <= 2
        ports.recordRecoveryEvent(
            "network_recovery_poll_tick",
            "network_recovery",
            "source=network_lost,attempt=$pollAttempt,cycle=$activeCycle,candidates=$knownCount,known_cache=$knownCount,last_known_probe=$httpProbePass,default_route_probe=$defaultRoutePass,require_validated=$requireValidated,elapsed_ms=$elapsed",
        )
        // With no candidates the FSM still gets Tick events, so time-based transitions progress.
        // Past 12 s polling stops, but one last Tick is applied.
        if (knownCount == 0) {
            if (elapsed > 12000L) {
                ports.recordRecoveryEvent(
                    "network_recovery_poll_timeout",
                    "network_recovery",
                    "source=network_lost,elapsed_ms=$elapsed,action=stop_poll_keep_watchdog,candidates=0,cycle=$activeCycle",
                )
                stopPollLocked("poll_timeout_candidates_0")
                applyFsm(HardBreakRecovery.Event.Tick(SystemClock.elapsedRealtime()))
                return
            }
            applyFsm(HardBreakRecovery.Event.Tick(SystemClock.elapsedRealtime()))
            scheduleNextPollLocked()
            return
        }
        // With candidates present, the timeout stops polling without a final tick.
        if (elapsed > 12000L) {
            stopPollLocked("poll_timeout")
            return
        }
        feedCandidateAndTick()
        val phase = hardBreakState.phase
        // Rescheduling is skipped only when the phase is terminal or a handoff phase and
        // feedCandidateAndTick has already stopped the poll. scheduleNextPollLocked also bails
        // when pollRunning is false.
        if ((
                phase == HardBreakRecovery.Phase.Settling ||
                    phase == HardBreakRecovery.Phase.Recovered ||
                    phase == HardBreakRecovery.Phase.Failed ||
                    phase == HardBreakRecovery.Phase.HotReplace
            ) &&
            !pollRunning
        ) {
            return
        }
        scheduleNextPollLocked()
    }

    /**
     * Returns a cached result at best; a newly started probe always returns false. For example, a
     * probe started at t=0 and committed ok at t=900 is reported true by a call at t=1250, then
     * dropped and re-run by a call at t=3900, once the entry is 3000 ms old.
     */
    private fun probeCandidateReal(network: Network): Boolean {
        val nowMs = SystemClock.elapsedRealtime()
        val handle = network.networkHandle
        val cycle = activeCycle
        val epoch = controllerEpoch.get()
        val identity = HardBreakProbeIdentity(
            controllerEpoch = epoch,
            cycle = cycle,
            requestToken = probeRequestToken.incrementAndGet(),
        )
        val flightToStart = ProbeFlight(startedAtMs = nowMs, identity = identity)

        synchronized(candidateProbeCache) {
            // A cache entry counts only for the same epoch and cycle and within 3000 ms; anything
            // else is removed so a new probe can start.
            candidateProbeCache[handle]?.let { cached ->
                if (
                    cached.identity.controllerEpoch == epoch &&
                    cached.identity.cycle == cycle &&
                    nowMs - cached.tsMs < 3000L
                ) {
                    return cached.ok
                }
                candidateProbeCache.remove(handle)
            }
            // A matching flight under 10 s old blocks a duplicate probe. An older or foreign
            // flight is overwritten by the new one.
            probeInFlight[handle]?.let { existing ->
                if (
                    existing.identity.controllerEpoch == epoch &&
                    existing.identity.cycle == cycle &&
                    nowMs - existing.startedAtMs < 10000L
                ) {
                    return false
                }
            }
            probeInFlight[handle] = flightToStart
        }

        try {
            SHARED_PROBE_EXECUTOR.execute {
                runCandidateProbe(this, handle, epoch, cycle, identity, network)
            }
        } catch (_: RejectedExecutionException) {
            // If the executor refuses the task, a failed result is cached, but only while this
            // identity still owns the in-flight slot.
            synchronized(candidateProbeCache) {
                if (probeInFlight[handle]?.identity == identity) {
                    probeInFlight.remove(handle)
                    candidateProbeCache[handle] = ProbeCacheEntry(
                        ok = false,
                        tsMs = SystemClock.elapsedRealtime(),
                        identity = identity,
                    )
                }
            }
        }
        return false
    }

    /**
     * Resolves the endpoint host through this network and tries a TCP connect to port 50051 on
     * each address until one succeeds. All of this shares a single 1200 ms budget.
     */
    private fun probeNetworkL3(network: Network): Boolean {
        val endpoint = ports.serverEndpoint()
        val endpointHost = parseEndpointHost(endpoint) ?: return false
        val deadlineMs = SystemClock.elapsedRealtime() + 1200L
        return runCatching {
            val addresses = network.getAllByName(endpointHost).toList()
            if (addresses.isEmpty()) {
                // runCatching is inline, so this return leaves probeNetworkL3 directly. A lookup
                // exception falls through to getOrDefault(false).
                return false
            }
            if (SystemClock.elapsedRealtime() >= deadlineMs) return false
            addresses.any { address ->
                val remainingMs = deadlineMs - SystemClock.elapsedRealtime()
                if (remainingMs <= 0L) return@any false
                runCatching {
                    network.socketFactory.createSocket().use { socket ->
                        socket.connect(InetSocketAddress(address, 50051), remainingMs.coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
                        true
                    }
                }.getOrDefault(false)
            }
        }.getOrDefault(false)
    }

    /**
     * If the network is already current, only the last-known and underlying networks are
     * refreshed, with a "_refresh_" source tag; otherwise it is made current first.
     */
    private fun refreshUnderlyingAsync(network: Network, source: String) {
        val current = ports.currentNetwork()
        if (current != null && current.networkHandle == network.networkHandle) {
            ports.setLastKnownPhysicalNetwork(network)
            ports.updateUnderlyingNetworks(network, "hard_break_feed_refresh_$source")
            return
        }
        ports.setCurrentNetwork(network)
        ports.setLastKnownPhysicalNetwork(network)
        ports.updateUnderlyingNetworks(network, "hard_break_feed_$source")
    }

    /**
     * Timers and the network request are torn down before the maps are cleared. A failure to
     * invalidate the socket swap owner is only logged and does not stop the reset. The probe cache
     * is not cleared here; its cycle check already filters old entries.
     */
    private fun resetCycleStateLocked(reason: String) {
        stopWatchdogLocked()
        stopPollLocked("cycle_reset")
        tearDownRequestNetworkLocked()
        runCatching {
            ports.invalidateHardBreakSocketSwapOwner(controllerInstanceToken)
        }.onFailure { err ->
            logWarnThrowable("failed to invalidate socket swap on cycle reset reason=$reason", err)
        }
        handleFirstSeenElapsedMs.clear()
        knownPhysicalValidated.clear()
        knownPhysicalNetworks.clear()
        enonetSoftRetriedHandles.clear()
        hardBreakState = HardBreakRecovery.State()
        activeSwapIdentity = null
        activeSwapHandle = null
        settlingHandoffDeadlineElapsedMs = 0L
        ports.recordRecoveryEvent(
            "network_lost_cycle_reset",
            "network_recovery",
            "reason=$reason,generation=${ports.networkGeneration()}",
        )
    }

    /**
     * Maps the previous current and last-known handles to known Network objects, skipping the
     * failed handle, then calls the Network-taking overload. A handle missing from
     * knownPhysicalNetworks becomes null.
     */
    private fun rollbackFailedSwapRouting(
        failedHandle: Long,
        previousCurrentHandle: Long?,
        previousLastKnownHandle: Long?,
        promotedCurrent: Boolean,
        source: String,
    ) {
        val fallbackCurrent = previousCurrentHandle
            ?.takeIf { it != failedHandle }
            ?.let { knownPhysicalNetworks[it] }
        val fallbackLastKnown = previousLastKnownHandle
            ?.takeIf { it != failedHandle }
            ?.let { knownPhysicalNetworks[it] }
        rollbackFailedSwapRouting(
            failedHandle,
            fallbackCurrent,
            fallbackLastKnown,
            promotedCurrent,
            source,
        )
    }

    private fun rollbackFailedSwapRouting(
        candidateHandle: Long,
        resolvedForRouting: Network?,
        candidate: Network?,
        isWifiTarget: Boolean,
        reason: String,
    ) {
        if (!isWifiTarget) return
        val cur = ports.currentNetwork()
        val curHandle = cur?.networkHandle
        val resolvedHandle = resolvedForRouting?.networkHandle
        // Rollback goes ahead only when the current network is still the candidate or the resolved
        // network, which leaves any other network in place untouched.
        if (curHandle != candidateHandle && curHandle != resolvedHandle) return
        // When resolvedForRouting is null, the candidate becomes the underlying network, while
        // current network and bind are still set to null.
        val core = resolvedForRouting ?: candidate
        ports.setCurrentNetwork(resolvedForRouting)
        ports.setLastKnownPhysicalNetwork(candidate)
        ports.updateUnderlyingNetworks(core, "hard_break_swap_rollback_$reason")
        // The current and last-known networks are written both before and after
        // updateUnderlyingNetworks, so that call sees them and they still hold once it returns.
        ports.setCurrentNetwork(resolvedForRouting)
        ports.setLastKnownPhysicalNetwork(candidate)
        ports.bindProcessToNetwork(resolvedForRouting, "hard_break_swap_rollback_$reason")
    }

    /**
     * Removes any pending tick first, so at most one is queued. The delay is 250 ms while
     * pollAttempt is under 12 and 500 ms after that. With no handler set, nothing is scheduled.
     */
    private fun scheduleNextPollLocked() {
        val h = handler ?: return
        pollRunnable?.let { h.removeCallbacks(it) }
        if (!pollRunning || !ports.isVpnRunning()) return
        val interval = if (pollAttempt < 12) 250L else 500L
        val task = Runnable { runScheduledPollTick(this) }
        pollRunnable = task
        h.postDelayed(task, interval)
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
        Thread { releaseNetworkCallback(this, callback) }.start()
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
        h.post { cancelDelayedBindClear(reason, h) }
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
        return handler?.post { deliverRecoverySucceededIfCurrent(epoch, targetCycle, reason, isHotReplace, isPathDegraded) } ?: false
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
        val posted = localHandler.post { postDispatch(this, capturedEpoch, event) }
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

    // Opened and AlreadyActive both carry the cycle and generation, while Rejected carries only a
    // reason string.
    sealed class OpenL0Result {
        data class Opened(val cycle: Int, val generation: Int) : OpenL0Result()
        data class AlreadyActive(val cycle: Int, val generation: Int) : OpenL0Result()
        data class Rejected(val reason: String) : OpenL0Result()
    }

    /** cycle 级"假 socket"守护：当前 cycle 已触发或完成 hotReplace，或处于 HotReplace 阶段时，
     *  忽略假 socket swap 的 settle。*/
    fun shouldIgnoreFakeSocketSwapSettle(): Boolean {
        val cycle = activeCycle
        // With no cycle, the guard never applies, even if a marker or the phase would match.
        if (cycle <= 0) return false
        // For example, with activeCycle 3 and hotReplaceTriggeredCycle 3 this returns true, but
        // with a trigger recorded for cycle 2 it falls through to the phase check.
        if (hotReplaceTriggeredCycle == cycle || hotReplaceSucceededCycle == cycle) {
            return true
        }
        return phase() == HardBreakRecovery.Phase.HotReplace
    }

    fun start() {
        if (!started.compareAndSet(false, true)) return
        // 启动前带走遗留的 pending yield，按失败收口。
        val stale = pendingYield.getAndSet(null)
        if (stale != null) {
            completeYieldRequest(stale, false)
        }
        controllerEpoch.incrementAndGet()
        // The token is taken after the epoch bump, and stop() later passes it to
        // invalidateHardBreakSocketSwapOwner.
        controllerInstanceToken = CONTROLLER_INSTANCE_SEQ.incrementAndGet()
        val t = HandlerThread("DornenorHardBreak").apply { start() }
        thread = t
        handler = Handler(t.looper)
        Log.i("HardBreakController", "started")
    }

    fun stop() {
        if (!started.compareAndSet(true, false)) return
        // epoch 先于一切 invalidate：对外停机事实第一时间可见。
        controllerEpoch.incrementAndGet()
        // pending yield 按失败收口，先于 invalidateHardBreakSocketSwapOwner。
        val stale = pendingYield.getAndSet(null)
        if (stale != null) {
            completeYieldRequest(stale, false)
        }
        ports.invalidateHardBreakSocketSwapOwner(controllerInstanceToken)
        // 拆除任务优先投递到本 looper 串行执行；handler 为空或 post 失败时就地执行一次。
        val h = handler
        val stopTask = Runnable { shutdownLocked() }
        // h?.post is null when there is no handler, so != true covers both the missing-handler
        // case and a rejected post, and the task runs inline.
        if (h?.post(stopTask) != true) stopTask.run()
        // quitSafely lets messages already queued, including stopTask, finish before the looper
        // exits.
        thread?.quitSafely()
        thread = null
        handler = null
    }

    fun yieldForCoreDataPlane(reason: String, timeoutMs: Long = 2_000L, callback: ((Boolean) -> Unit)? = null): Boolean {
        return enqueueYield(HardBreakYieldOwner.CoreDataPlane, reason, timeoutMs, callback)
    }

    /** SeamlessMbb 默认物理链路双链 QUIC 的 yield 入口。 */
    fun yieldForDefaultPhysicalDualQuic(reason: String, timeoutMs: Long = 2_000L, callback: ((Boolean) -> Unit)? = null): Boolean {
        return enqueueYield(HardBreakYieldOwner.SeamlessMbb, reason, timeoutMs, callback)
    }

    private fun handleOf(network: Network): Long = networkHandleProvider(network)

    private fun noteObserved(network: Network) {
        handleFirstSeenElapsedMs.putIfAbsent(handleOf(network), elapsedRealtimeProvider())
    }

    /** socket swapped 的恢复原因：本 cycle 已走 soft B2 attemptSwap 时保留现有连接。 */
    private fun stableSwapRecoveryReason(): String =
        if (activeCycle == softB2AttemptSwapCycle) {
            "socket_swapped_soft_b2_keep_existing"
        } else {
            "socket_swapped_network_lost"
        }

    /** pending yield 期间对外返回 0。*/
    fun activeCycleSeq(): Int = if (pendingYield.get() != null) 0 else activeCycle

    fun clearValidatedCache() = knownPhysicalValidated.clear()

    fun isL0WindowActive(): Boolean = pendingYield.get() == null && l0WindowActive

    // Missing or false entries both read as not validated.
    fun isValidatedCached(handle: Long): Boolean = knownPhysicalValidated[handle] == true

    fun knownCacheSize(): Int = knownPhysicalNetworks.size

    fun peekKnownNetwork(handle: Long): Network? = knownPhysicalNetworks[handle]

    fun phase(): HardBreakRecovery.Phase = hardBreakState.phase

    private data class ProbeCacheEntry(val ok: Boolean, val tsMs: Long, val identity: HardBreakProbeIdentity)

    private data class ProbeFlight(val startedAtMs: Long, val identity: HardBreakProbeIdentity)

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
            ThreadFactory { newBreakThread(it) },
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
            ThreadFactory { newControllerThread(it) },
            ThreadPoolExecutor.AbortPolicy()
        )
        /**
         * Fifteen seconds, during which a hot recovery keeps the process bound to the physical
         * network before the delayed clear runs.
         */
        private const val RECOVERED_CLEAR_BIND_DELAY_MS = 15_000L
        /**
         * Age cutoff in milliseconds used by feedCandidateAndTick. A validated candidate, or one
         * observed alive for less than this, counts as reliable without calling
         * probeCandidateReal. For example, aliveMs 1200 is reliable outright, while an unvalidated
         * candidate at aliveMs 3000 is probed.
         */
        private const val HOT_REPLACE_CANDIDATE_RELIABLE_AGE_MS = 2_500L
        /**
         * Delay between watchdog ticks. Each tick re-posts itself with this delay for as long as
         * the recovery phase is not terminal.
         */
        private const val WATCHDOG_TICK_MS = 500L
        /** Unregisters a recovery network request callback; best effort, any failure is swallowed. */
        @JvmStatic
        fun releaseNetworkCallback(controller: HardBreakController, callback: ConnectivityManager.NetworkCallback) {
            try {
                val connectivityManager =
                    controller.ports.appContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                connectivityManager.unregisterNetworkCallback(callback)
            } catch (e: Exception) {
                // best-effort unregister
            }
        }

        /**
         * Builds the threads of the shared swap executor. The daemon flag keeps this thread from
         * holding the process open.
         */
        @JvmStatic
        fun newBreakThread(runnable: Runnable): Thread =
            Thread(runnable, "HardBreakSwap").apply { isDaemon = true }

        /**
         * Builds the threads of the shared probe executor: daemons named NetworkLostProbe, at one
         * step below normal priority.
         */
        @JvmStatic
        fun newControllerThread(runnable: Runnable): Thread =
            Thread(runnable, "NetworkLostProbe").apply {
                priority = Thread.NORM_PRIORITY - 1
                isDaemon = true
            }

        /**
         * Drops events queued before a stop or restart by checking started and the epoch captured
         * when the event was posted.
         */
        internal fun postDispatch(
            controller: HardBreakController,
            epoch: Long,
            event: HardBreakPlatformEvent,
        ) {
            if (!controller.started.get() || controller.controllerEpoch.get() != epoch) {
                Log.i("HardBreakController", "drop stale queued event=${event::class.java.simpleName}")
                return
            }
            controller.dispatchLocked(event)
        }

        /**
         * Worker-thread body of a probe; exceptions count as failure. The result is committed only
         * if HardBreakProbeResultPolicy accepts this identity against the current flight, epoch
         * and cycle. On a reject the cache and the in-flight entry are left as they are, and the
         * discard is logged.
         */
        private fun runCandidateProbe(
            controller: HardBreakController,
            handle: Long,
            epoch: Long,
            cycle: Int,
            identity: HardBreakProbeIdentity,
            network: Network,
        ) {
            val ok = runCatching { controller.probeNetworkL3(network) }.getOrDefault(false)
            if (!ok) Log.i("HardBreakController", "candidate probe failed handle=$handle")
            val committed =
                synchronized(controller.candidateProbeCache) {
                    if (
                        !HardBreakProbeResultPolicy.mayCommit(
                            identity,
                            controller.probeInFlight[handle]?.identity,
                            controller.controllerEpoch.get(),
                            controller.activeCycle,
                        )
                    ) {
                        false
                    } else {
                        controller.candidateProbeCache[handle] =
                            ProbeCacheEntry(
                                ok = ok,
                                tsMs = SystemClock.elapsedRealtime(),
                                identity = identity,
                            )
                        controller.probeInFlight.remove(handle)
                        true
                    }
                }
            if (!committed) {
                Log.i(
                    "HardBreakController",
                    "candidate probe stale result discarded handle=$handle epoch=$epoch cycle=$cycle token=${identity.requestToken}",
                )
            }
        }

        /**
         * Handler entry point for a scheduled tick; pollTickLocked re-checks pollRunning and the
         * bound cycle itself.
         */
        private fun runScheduledPollTick(controller: HardBreakController) {
            controller.pollTickLocked()
        }
    }
}
