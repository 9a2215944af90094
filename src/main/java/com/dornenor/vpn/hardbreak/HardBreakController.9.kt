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

    @Volatile private var handler: Handler? = null
    /** start 时从全局序号分配的实例 token。*/
    @Volatile
    private var controllerInstanceToken = 0L

    // All three maps are keyed by the handle from networkHandleProvider, not by the Network
    // object.
    private val knownPhysicalNetworks = ConcurrentHashMap<Long, Network>()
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

    @Volatile
    private var hotReplaceSucceededCycle = 0

    /** 当前 cycle 已进入 soft B2 attemptSwap 时记录的 cycle。*/
    @Volatile
    private var softB2AttemptSwapCycle = 0

    enum class HotReplaceTriggerResult {
        TRIGGERED,
        DEDUPED,
        CORE_OWNS,
        BLOCKED,
        QUALIFIED_GONE,
        FAILED
    }
}
