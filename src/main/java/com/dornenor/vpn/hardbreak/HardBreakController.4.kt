/*
 * Recovers a VPN's data path after a physical network drops. Platform observations become
 * HardBreakRecovery events through applyFsm, and the FSM's decisions are carried out through the
 * ports object. Networks seen so far are kept in maps keyed by handle, along with a validation
 * flag. feedCandidateAndTick picks a candidate, judges whether it is reliable, and feeds
 * CandidateSeen and then Tick. executeAttemptSwap freezes an attempt identity, reserves the swap
 * with tryBeginHardBreakSocketSwap, reroutes, and runs the socket swap on one shared daemon
 * thread; the outcome comes back through post as a platform event, and every reserved swap is
 * paired with exactly one finishHardBreakSocketSwap call.
 */
package com.dornenor.vpn.hardbreak

import android.net.Network
import android.os.SystemClock
import android.util.Log
import com.dornenor.vpn.HandoffTriggerKind
import com.dornenor.vpn.HardBreakDeadNetworkPolicy
import com.dornenor.vpn.HardBreakRecovery
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * HardBreak state-machine coordinator for network-loss recovery.
 *
 * Feeds platform network events to the FSM in [HardBreakRecovery] and carries
 * out its actions (socket swap, rollback) through [HardBreakPorts].
 */
internal class HardBreakController(
    internal val ports: HardBreakPorts,
    /** Info log sink. */
    private val logInfo: (String) -> Unit,
    /** Optional override for arming the network request; falls back to armRequestNetworkLocked. */
    private val armRequestNetworkAction: ((Int) -> Unit)? = null,
) {
    companion object {
        private const val TAG = "HardBreakController"
        /**
         * Age cutoff in milliseconds used by feedCandidateAndTick. A validated candidate, or one
         * observed alive for less than this, counts as reliable without calling
         * probeCandidateReal. For example, aliveMs 1200 is reliable outright, while an unvalidated
         * candidate at aliveMs 3000 is probed.
         */
        private const val HOT_REPLACE_CANDIDATE_RELIABLE_AGE_MS = 2_500L
        /**
         * The executor lives in the companion, so all controller instances share one worker thread
         * and swap tasks run one at a time in submit order. The daemon flag keeps this thread from
         * holding the process open.
         */
        private val SHARED_SWAP_EXECUTOR: ExecutorService = Executors.newSingleThreadExecutor {
            Thread(it, "HardBreakSwap").apply { isDaemon = true }
        }
    }

    /** Cycle bound to the currently armed recovery poll. */
    @Volatile
    private var pollBoundCycle: Int = 0

    /** Physical networks seen so far, keyed by network handle. */
    private val knownPhysicalNetworks: ConcurrentHashMap<Long, Network> = ConcurrentHashMap()
    /**
     * Validation flag per handle. Lookups compare with == true, so a missing entry reads as not
     * validated. Entries are set to true by feedSoftB2ValidatedCandidate and by the soft-B2 branch
     * of executeAttemptSwap.
     */
    private val knownPhysicalValidated: ConcurrentHashMap<Long, Boolean> = ConcurrentHashMap()

    /**
     * Only QUALIFIED_GONE and FAILED make handleHotReplaceTriggerResult emit FSM events; the other
     * results are absorbed.
     */
    enum class HotReplaceTriggerResult {
        TRIGGERED,
        DEDUPED,
        CORE_OWNS,
        BLOCKED,
        QUALIFIED_GONE,
        FAILED,
    }

    /** Hard-break main state-machine instance. Held + transitioned by this coordinator. */
    @Volatile
    private lateinit var hardBreakState: HardBreakRecovery.State

    /**
     * Checked both before and after a swap is reserved, so a stop during reservation releases the
     * reservation without reporting to the FSM.
     */
    private val started: AtomicBoolean = AtomicBoolean(false)
    /**
     * executeAttemptSwap reads this first. If it changes before the reservation returns, the
     * reserved swap is finished as failed. It also becomes the freshnessToken of the captured
     * identity.
     */
    internal val controllerEpoch: AtomicLong = AtomicLong(0L)
    /**
     * Incremented once per reservation attempt, so each attempt passes a distinct token to begin,
     * perform and finish.
     */
    private val swapRequestToken: AtomicLong = AtomicLong(0L)
    @Volatile private var controllerInstanceToken: Long = 0L
    /**
     * Set together with activeSwapHandle once a swap is reserved. On a submit failure, both are
     * cleared only if they still hold that attempt's identity, so a newer attempt's values
     * survive.
     */
    @Volatile private var activeSwapIdentity: HardBreakAsyncResultIdentity? = null
    @Volatile private var activeSwapHandle: Long? = null
    @Volatile private var activeCycle: Int = HardBreakRecovery.NO_CYCLE
    /**
     * When this equals the attempt cycle, the swap is tagged carrier_rebuild_soft_b2 and skips the
     * pending-swap recovery trigger.
     */
    @Volatile private var softB2AttemptSwapCycle: Int = HardBreakRecovery.NO_CYCLE
    /**
     * Deadline on the elapsedRealtime clock; 0 means unset. feedCandidateAndTick resets it to 0
     * when it fires, so the timeout event is sent once per deadline.
     */
    @Volatile private var settlingHandoffDeadlineElapsedMs: Long = 0L

    @Volatile private var pollRunning: Boolean = false
    /**
     * Uses the wall clock (currentTimeMillis), unlike the settling deadline, so the two values
     * cannot be compared with each other.
     */
    @Volatile private var pollStartedAtMs: Long = 0L
    private var pollAttempt: Int = 0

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
                    succeeded = false,
                    validated = recovering,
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
                    succeeded = false,
                    validated = recovering,
                    handle = handle,
                ),
            )
            return
        }
        if (isDeadNetworkRejected(handle)) {
            ports.recordRecoveryEvent(
                "HARD_BREAK_SKIP_DEAD_CANDIDATE",
                tag = "network_recovery",
                detail = "handle=$handle,action=swap_result_false",
            )
            applyFsm(
                HardBreakRecovery.Event.SwapResult(
                    succeeded = false,
                    validated = recovering,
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
                    succeeded = false,
                    validated = recovering,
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
                freshnessToken = epoch,
                cycle = attemptProvenanceCycle,
                networkGeneration = stateSnapshot.generation,
                primaryToken = attemptToken,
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
                                populatedNetwork = network,
                                endpoint = endpoint,
                                attemptNetworkGeneration = attemptNetworkGeneration,
                                attemptCycle = attemptProvenanceCycle,
                                attemptOwner = attemptOwner,
                                attemptToken = attemptToken,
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
                                reason = reason,
                                previousCurrentHandle = previousCurrent?.networkHandle,
                                previousLastPhysicalHandle = previousLast?.networkHandle,
                                generationAdvanced = sameCurrentHandle.not(),
                                identity = capturedIdentity,
                            ),
                        )
                        return@Runnable
                    }
                    if (!accepted && HardBreakDeadNetworkPolicy.isPreferHotReplaceSwapFailure(reason)) {
                        post(
                            HardBreakPlatformEvent.SwapPreferHotReplace(
                                handle = handle,
                                reason = reason,
                                generationAdvanced = sameCurrentHandle.not(),
                                identity = capturedIdentity,
                            ),
                        )
                        return@Runnable
                    }
                    post(
                        HardBreakPlatformEvent.SwapResult(
                            succeeded = accepted,
                            validated = recovering,
                            handle = handle,
                            identity = capturedIdentity,
                            previousCurrentHandle = previousCurrent?.networkHandle,
                            previousLastPhysicalHandle = previousLast?.networkHandle,
                            generationAdvanced = sameCurrentHandle.not(),
                            softB2Attempt = softB2Attempt,
                            failureReason = reason,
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
                        tag = "network_recovery",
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
                        succeeded = false,
                        validated = recovering,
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
                tag = "network_recovery",
                detail = "generation=$attemptNetworkGeneration,handle=$handle,action=swap_result_false",
            )
            applyFsm(
                HardBreakRecovery.Event.SwapResult(
                    succeeded = false,
                    validated = recovering,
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
                succeeded = true,
                validated = ok.not(),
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
                tag = "network_recovery",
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
                    aliveMs = aliveMs,
                    reliable = reliable,
                    nowMs = nowMs,
                ),
            )
            // Records that an unvalidated candidate arrived while waiting for a network; aliveMs
            // is read again at logging time.
            if (phaseBefore == HardBreakRecovery.Phase.WaitingNet && validated.not()) {
                ports.recordRecoveryEvent(
                    "HARD_BREAK_DEFER_SWAP",
                    tag = "network_recovery",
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
            tag = "network_recovery",
            detail = "source=network_lost,arm=forced_l0,generation=${ports.networkGeneration()},cycle=$pollBoundCycle",
        )
        ports.recordRecoveryEvent(
            "NETWORK_LOST_L0_ARMED",
            tag = "network_lost",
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
}
