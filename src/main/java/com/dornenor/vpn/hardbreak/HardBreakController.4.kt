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
    @Volatile private var pollStartedAtMs: Long = 0L
    private var pollAttempt: Int = 0

}
