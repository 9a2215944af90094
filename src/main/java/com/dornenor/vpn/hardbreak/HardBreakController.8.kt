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
    @Volatile internal var recoveryNetworkRequestArmToken = 0L
    @Volatile internal var recoveryNetworkRequestCallback: ConnectivityManager.NetworkCallback? = null
    @Volatile internal var recoveryNetworkRequestArmCycle = -1

    /**
     * Both maps are keyed by networkHandle. selectCandidate prefers entries whose validated flag
     * is exactly true.
     */
    private val knownPhysicalNetworks = ConcurrentHashMap<Long, Network>()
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
    @Volatile private var pollRunning = false
    /**
     * -1 while no poll is bound to a cycle. stopPollLocked restores it and logs the old value.
     */
    @Volatile private var pollBoundCycle = -1
}
