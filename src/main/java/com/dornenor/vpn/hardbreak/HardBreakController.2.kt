package com.dornenor.vpn.hardbreak

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import com.dornenor.vpn.HardBreakRecovery
import com.dornenor.vpn.recovery.RecoveryOwnerArbiter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * Runs hard-break recovery: it holds the recovery state, applies yield requests that hand recovery
 * to another owner, arms a system request for a non-VPN internet network, and schedules when the
 * process network bind is cleared. When systemNetworkCapsPresent is given, it replaces the
 * ConnectivityManager capabilities lookup in canSeedRecoveryCandidate.
 */
class HardBreakController(
    private val ports: HardBreakPorts,
    private val systemNetworkCapsPresent: ((Network) -> Boolean)? = null,
) {
    companion object {
        private const val TAG = "HardBreakController"

        /**
         * Fifteen seconds, during which a hot recovery keeps the process bound to the physical
         * network before the delayed clear runs.
         */
        private const val RECOVERED_CLEAR_BIND_DELAY_MS = 15_000L
    }

    @Volatile private var hardBreakState = HardBreakRecovery.State()

    /**
     * -1 means no cycle is bound to polling, and a yield resets it to -1.
     */
    @Volatile private var pollBoundCycle: Int = -1
    /**
     * Captured when asynchronous work starts and compared again later, so work begun under an
     * older epoch stops; it is also passed to the yield policy as currentEpoch.
     */
    private val controllerEpoch = AtomicLong(0)

    @Volatile private var handler: Handler? = null

    @Volatile private var activeCycle: Int = 0

    @Volatile private var l0WindowActive: Boolean = false

    /**
     * Holds the one pending delayed bind clear, so a later recovery or cancel can remove it from
     * the handler.
     */
    private var delayedBindClearRunnable: Runnable? = null

    /**
     * Keyed by network handle, and clearBindProcessAfterRecovered looks up the state's boundHandle
     * here.
     */
    private val knownPhysicalNetworks = ConcurrentHashMap<Long, Network>()

    /**
     * Arm cycle and arm token together identify the latest network-request arm, and the worker
     * thread checks both before acting.
     */
    @Volatile private var recoveryNetworkRequestArmCycle: Int = 0
    @Volatile private var recoveryNetworkRequestArmToken: Long = 0L

    @Volatile private var recoveryNetworkRequestCallback: ConnectivityManager.NetworkCallback? = null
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
            state = snapshot,
            currentEpoch = controllerEpoch.get(),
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
                HardBreakYieldOwner.DualQuicC2w -> "yield_dual_quic_c2w:" + request.reason
                HardBreakYieldOwner.CoreDataPlane -> "yield_core_dataplane:" + request.reason
            }
        )
        // After the reset, the L0 window, active cycle and poll binding return to their idle
        // values so the next cycle starts fresh.
        l0WindowActive = false
        activeCycle = 0
        pollBoundCycle = -1
        val (diagKind, diagProfile) = when (request.owner) {
            HardBreakYieldOwner.DualQuicC2w -> "hard_break_yield_dual_quic_c2w" to "dual_quic"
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
            kind = "network_recovery_request_network_armed",
            profile = "network_recovery",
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
                    kind = "network_recovery_request_network_armed",
                    profile = "network_recovery",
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
            val cb = RequestNetworkCallback(cycle, ownerToken, epoch)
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
                    kind = "network_recovery_request_network_armed",
                    profile = "network_recovery",
                    detail = "source=network_lost,phase=ok,cycle=$cycle,async=true",
                )
            } catch (e: Exception) {
                Log.e(TAG, "requestNetwork failed: ${e.message}")
                if (recoveryNetworkRequestCallback === cb) recoveryNetworkRequestCallback = null
                ports.recordRecoveryEvent(
                    kind = "network_recovery_request_network_armed",
                    profile = "network_recovery",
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
    private fun cancelDelayedBindClear(reason: String, h: Handler) {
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

}
