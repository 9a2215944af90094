/*
 * Drives recovery from a hard network break by taking platform events one at a time and feeding
 * the HardBreakRecovery state machine through applyFsm. dispatchLocked routes each event to its
 * handler. While a yield request is pending, it drops every event except Shutdown. enqueueYield
 * lets one owner at a time pause the controller: it publishes the request through a
 * compare-and-set and posts its application to the handler thread. evictDeadNetworkLocked handles
 * a network reported dead: it either schedules one delayed soft retry or evicts the handle,
 * rejects it for 60 seconds and reports a failed swap. All handlers share the per-handle maps, the
 * replaced-as-a-whole state snapshot and the cycle markers below.
 */
package com.dornenor.vpn.hardbreak

import android.net.Network
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import com.dornenor.vpn.HardBreakDeadNetworkPolicy
import com.dornenor.vpn.HardBreakEntryPolicy
import com.dornenor.vpn.HardBreakRecovery
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * Every platform side effect goes through ports: current and last-known network, native handle
 * sync, recovery event records and success reports.
 */
class HardBreakController internal constructor(
    private val ports: HardBreakPorts,
) {
    /**
     * Checked together with controllerEpoch just before a yield is posted; if either has changed
     * since the request was built, the yield is refused with false.
     */
    private val started = AtomicBoolean(false)
    /**
     * Null until start. enqueueYield refuses yields while it is null, and a soft ENONET retry is
     * never scheduled without it.
     */
    @Volatile
    private var handler: Handler? = null
    /**
     * Keyed by networkHandle. Hard eviction removes the entry, so a later revert to a previous
     * handle finds only networks still known here.
     */
    private val knownPhysicalNetworks = ConcurrentHashMap<Long, Network>()
    /**
     * A missing entry reads as not validated because lookups compare with true. A successful
     * soft-b2 swap forces the entry to true before instability is derived.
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
    private val enonetSoftRetriedHandles = mutableSetOf<Long>()
    /**
     * Replaced whole via applyFsm or copy, never mutated in place. Readers take a local snapshot
     * before comparing cycle or phase.
     */
    @Volatile
    private var hardBreakState = HardBreakRecovery.State.FulfillNet()
    /**
     * The poll budget is reset only when pollBoundCycle equals activeCycle and activeCycle is
     * above zero.
     */
    @Volatile
    private var activeCycle = 0
    @Volatile
    private var pollStartedAtMs = 0L
    @Volatile
    private var pollBoundCycle = 0
    /**
     * Set back to 0 together with pollStartedAtMs whenever a dead-network path resets the poll
     * budget.
     */
    private var pollAttempt = 0
    /**
     * Cleared to 0 as soon as the Rust side reports a successful handoff.
     */
    @Volatile
    private var settlingHandoffDeadlineElapsedMs = 0L
    /** yield/后台线程回调在 post 时比对，避免跨周期污染 FSM。 */
    private val controllerEpoch = AtomicLong(0L)
    /**
     * At most one request at a time. While it is set, dispatchLocked discards every event except
     * Shutdown.
     */
    private val pendingYield = AtomicReference<HardBreakPendingYield?>(null)
    /**
     * -1 means no cycle. Both hot-replace markers hold a cycle number, and both fall back to -1
     * when a handoff failure returns the same cycle to WaitingNet.
     */
    @Volatile
    private var hotReplaceTriggeredCycle: Int = -1
    @Volatile
    private var hotReplaceSucceededCycle: Int = -1
    /** 已尝试过 soft-b2 swap 的 HardBreak 周期。 */
    @Volatile
    private var softB2AttemptSwapCycle: Int = -1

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
        callback: (Boolean) -> Unit,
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

}
