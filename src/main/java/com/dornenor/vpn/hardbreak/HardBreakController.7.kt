/*
 * Runs a VPN hard-break recovery cycle. It opens cycles when a waiting network shows up, collects
 * candidate physical networks keyed by networkHandle, polls on a Handler, probes candidates on a
 * shared background executor, and drives a HardBreakRecovery state machine through applyFsm.
 * Routing, native handle and event-log side effects all go through HardBreakPorts. Async work is
 * tagged with controllerEpoch and activeCycle, so results from an older cycle or controller run
 * are dropped. The probe cache and the in-flight map share the candidateProbeCache lock, because
 * the probe worker thread writes to them.
 */
package com.dornenor.vpn.hardbreak

import android.net.Network
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import com.dornenor.vpn.HardBreakRecovery
import com.dornenor.vpn.NetworkLostRecoveryCycleSeq
import com.dornenor.vpn.core.CoreRuntime
import java.net.InetSocketAddress
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedTransferQueue
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

internal class HardBreakController(
    private val ports: HardBreakPorts,
    private val logWarnThrowable: (String, Throwable) -> Unit,
    private val cycleSeqGen: NetworkLostRecoveryCycleSeq,
) {
    /**
     * Read by postDispatch together with controllerEpoch to drop queued events once the controller
     * is no longer started.
     */
    private val started = AtomicBoolean(false)
    /**
     * Copied into every probe identity and queued event; a different value at commit or dispatch
     * time means the work is stale.
     */
    private val controllerEpoch = AtomicLong(0L)

    @Volatile private var handler: Handler? = null
    /**
     * Set from System.nanoTime at construction and passed to invalidateHardBreakSocketSwapOwner on
     * every cycle reset.
     */
    @Volatile private var controllerInstanceToken: Long = System.nanoTime()

    /**
     * -1 until the first cycle opens; afterwards it holds the latest value from cycleSeqGen, and
     * poll ticks and probe commits compare against it.
     */
    @Volatile
    private var activeCycle: Int = -1
    @Volatile private var activeSwapIdentity: HardBreakAsyncResultIdentity? = null
    /**
     * Candidate set keyed by networkHandle; its size steers pollTickLocked, and
     * resetCycleStateLocked empties it.
     */
    private val knownPhysicalNetworks = ConcurrentHashMap<Long, Network>()
    /**
     * Per-handle validated flag; the nudge paths add handles as false.
     */
    private val knownPhysicalValidated = ConcurrentHashMap<Long, Boolean>()
    private val enonetSoftRetriedHandles = mutableSetOf<Long>()
    @Volatile private var pollRunning: Boolean = false
    private var pollAttempt: Int = 0
    @Volatile private var pollStartedAtMs: Long = 0L
    @Volatile private var activeSwapHandle: Long? = null
    /**
     * The cycle the current poll belongs to; once activeCycle moves on, the next tick logs
     * poll_stale_exit and stops polling.
     */
    @Volatile private var pollBoundCycle: Int = -1
    /**
     * Zero means no deadline; cycle reset writes zero.
     */
    @Volatile private var settlingHandoffDeadlineElapsedMs: Long = 0L

    @Volatile private var l0WindowActive: Boolean = false

    @Volatile
    private var hardBreakState: HardBreakRecovery.State = HardBreakRecovery.State()

    /**
     * -1 means not set for any cycle; opening a soft B2 cycle writes -1 here and in
     * hotReplaceSucceededCycle.
     */
    @Volatile private var hotReplaceTriggeredCycle: Int = -1

    @Volatile private var hotReplaceSucceededCycle: Int = -1

    @Volatile private var softB2AttemptSwapCycle: Int = -1
    companion object {
        /**
         * Core threads may time out after 30 s idle. Threads are daemons named
         * NetworkLostProbe, at one step below normal priority.
         */
        private val SHARED_PROBE_EXECUTOR: ExecutorService =
            ThreadPoolExecutor(
                4,
                4,
                30L,
                TimeUnit.SECONDS,
                LinkedTransferQueue(),
            ).apply {
                allowCoreThreadTimeOut(true)
                threadFactory =
                    ThreadFactory { runnable ->
                        Thread(runnable, "NetworkLostProbe").apply {
                            priority = Thread.NORM_PRIORITY - 1
                            isDaemon = true
                        }
                    }
            }
    }
}
