/*
 * Coordinates hard-break network recovery on its own HandlerThread, keeping caches of physical
 * networks keyed by handle, cycle markers and at most one pending yield. start() and stop() each
 * flip an atomic flag once, bump controllerEpoch and settle any leftover pending yield as failed
 * before building or tearing down the looper. Routing changes go through ports. While a pending
 * yield exists, activeCycleSeq() reports 0 and isL0WindowActive() reports false, so callers see no
 * live cycle or window.
 */
package com.dornenor.vpn.hardbreak

import android.net.Network
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Log
import com.dornenor.vpn.HardBreakRecovery
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * Clock, handle, label, filter, probe and log behaviour come in as constructor lambdas. By default
 * they use SystemClock, Network.networkHandle, HardBreakRecovery and Log.i.
 */
class HardBreakController(
    private val ports: HardBreakPorts,
    private val elapsedRealtimeProvider: () -> Long = { SystemClock.elapsedRealtime() },
    private val networkHandleProvider: (Network) -> Long = { network -> network.networkHandle },
    private val wallClockProvider: () -> Long = { System.currentTimeMillis() },
    private val recoveryLabelProvider: (Long) -> Unit = { network -> HardBreakRecovery.labelNetwork(network) },
    private val physicalNetworkFilter: ((Network) -> Boolean)? = null,
    private val validatedNetworkFilter: ((Network) -> Boolean)? = null,
    private val candidateFilter: (Network) -> Boolean = { network -> HardBreakRecovery.isCandidateNetwork(network) },
    private val probeFilter: (Network) -> Boolean = { network -> HardBreakRecovery.isProbeNetwork(network) },
    private val probeHook: (Long, Long) -> Unit = { readMs, connectMs ->
        HardBreakRecovery.probe(readMs, connectMs)
    },
    private val logHook: (String) -> Unit = { msg -> Log.i("HardBreakController", msg) }
) {
    companion object {
        /**
         * The sequence is shared by every instance in the process, so each start() gets a token no
         * other instance or earlier start has used.
         */
        private val CONTROLLER_INSTANCE_SEQ = AtomicLong(0L)
    }

    // Opened and AlreadyActive both carry the cycle and generation, while Rejected carries only a
    // reason string.
    sealed class OpenL0Result {
        data class Opened(val cycle: Int, val generation: Int) : OpenL0Result()
        data class AlreadyActive(val cycle: Int, val generation: Int) : OpenL0Result()
        data class Rejected(val reason: String) : OpenL0Result()
    }

    @Volatile private var handler: Handler? = null
    private var thread: HandlerThread? = null

    /** start 时从全局序号分配的实例 token。*/
    @Volatile
    private var controllerInstanceToken = 0L

    @Volatile
    private var l0WindowActive = false

    // All three maps are keyed by the handle from networkHandleProvider, not by the Network
    // object.
    private val knownPhysicalNetworks = ConcurrentHashMap<Long, Network>()
    private val knownPhysicalValidated = ConcurrentHashMap<Long, Boolean>()
    // putIfAbsent in noteObserved keeps the earliest elapsed-realtime timestamp per handle, and
    // later sightings never overwrite it.
    private val handleFirstSeenElapsedMs = ConcurrentHashMap<Long, Long>()

    @Volatile
    private var hardBreakState: HardBreakRecovery.State = HardBreakRecovery.State.fresh()
    // compareAndSet on this flag lets only one caller run each start or stop transition, and
    // repeated calls return early.
    private val started = AtomicBoolean(false)

    /** controller 代际：start/stop 时各自增一次。*/
    val controllerEpoch = AtomicLong(0L)

    // getAndSet(null) in start and stop means exactly one path takes a stale yield and completes
    // it.
    private val pendingYield = AtomicReference<HardBreakPendingYield?>(null)

    // Zero means no cycle, and the cycle marker fields below are compared against this value.
    @Volatile
    private var activeCycle = 0

    /** 已触发 hotReplace 的 cycle。*/
    @Volatile
    private var hotReplaceTriggeredCycle = 0

    /** hotReplace 成功后记录的 cycle。*/
    @Volatile
    private var hotReplaceSucceededCycle = 0

    /** 当前 cycle 已进入 soft B2 attemptSwap 时记录的 cycle。*/
    @Volatile
    private var softB2AttemptSwapCycle = 0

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
        val stopTask = Runnable { stopController(this) }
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

    enum class HotReplaceTriggerResult {
        TRIGGERED,
        DEDUPED,
        CORE_OWNS,
        BLOCKED,
        QUALIFIED_GONE,
        FAILED
    }
}
