/*
 * Turns platform network events (physical loss, a held network reappearing, validation changes)
 * into numbered recovery cycles, and drives a HardBreakRecovery state machine through the injected
 * ports. Lost events evict the handle from the per-handle caches. Lost and reappear events then
 * call openL0Cycle, which allocates a cycle, resets the per-cycle markers, seeds recovery
 * candidates, triggers network-lost, arms L0, feeds CycleStart to the machine and starts a
 * watchdog. activeCycle, l0WindowActive, pollRunning and hardBreakState.cycle must agree for a
 * cycle to count as live. Async recovery results carry an epoch and a cycle and are dropped once
 * either changes. The soft B2 path opens a cycle without triggering network-lost and feeds a
 * validated candidate straight away.
 */
package com.dornenor.vpn.hardbreak

import android.net.Network
import android.os.SystemClock
import android.util.Log
import com.dornenor.vpn.HardBreakEntryPolicy
import com.dornenor.vpn.HardBreakRecovery
import com.dornenor.vpn.NetworkLostRecoveryCycleSeq
import com.dornenor.vpn.OpenL0TriggerPolicy
import com.dornenor.vpn.recovery.RecoveryOwnerArbiter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * elapsedRealtimeProvider is the clock for the openL0Cycle debounce and its CycleStart timestamp.
 * openSoftB2AttemptSwapCycle reads SystemClock directly, and the dead-handle deadline uses
 * wall-clock time.
 */
class HardBreakController(
    private val ports: HardBreakPorts,
    private val elapsedRealtimeProvider: () -> Long,
    private val notifyAllPhysicalLostAction: (String) -> Boolean,
    private val logWarn: (String) -> Unit,
    private val logWarnThrowable: (String, Throwable) -> Unit,
    private val logError: (String) -> Unit,
) {
    /**
     * Read by deliverRecoverySucceededIfCurrent; a success that arrives while this is false is
     * discarded.
     */
    private val started = AtomicBoolean(false)
    /**
     * Captured when an async request starts and compared on delivery, so a result from an earlier
     * epoch cannot finish the current cycle.
     */
    private val controllerEpoch = AtomicLong(0)

    /**
     * The most recently allocated cycle. onNetworkHoldReappear acts only when this equals both the
     * cycle openL0Cycle returned and hardBreakState.cycle.
     */
    @Volatile
    private var activeCycle: Int = 0

    @Volatile
    private var pollRunning: Boolean = false

    @Volatile
    private var lastOpenL0ElapsedMs: Long = 0L

    @Volatile
    private var lastOpenL0Reason: String? = null

    /**
     * Replaced as a whole, via copy or applyFsm, so code that needs several fields from one
     * snapshot copies it to a local, as openL0Cycle does with state.
     */
    @Volatile
    private var hardBreakState: HardBreakRecovery.State = HardBreakRecovery.State()

    @Volatile
    private var l0WindowActive: Boolean = false

    /**
     * Recovery candidates keyed by networkHandle. Filled by reappear, validation changes and cycle
     * seeding; entries are removed only in onPhysicalLost.
     */
    private val knownPhysicalNetworks = ConcurrentHashMap<Long, Network>()

    /**
     * put returns the previous value, which onValidatedChanged uses to log only real changes; a
     * first sighting compares null with the new value and logs prev as unset.
     */
    private val knownPhysicalValidated = ConcurrentHashMap<Long, Boolean>()
    /**
     * Per-handle wall-clock deadline set by onPhysicalLost; ingest paths check it through
     * isDeadNetworkRejected before caching a network.
     */
    private val deadNetworkRejectUntilMs = ConcurrentHashMap<Long, Long>()

    /**
     * -1 means no hot replace in this cycle; openL0Cycle and openSoftB2AttemptSwapCycle reset this
     * and hotReplaceSucceededCycle on every new cycle.
     */
    @Volatile
    private var hotReplaceTriggeredCycle: Int = -1

    @Volatile
    private var hotReplaceSucceededCycle: Int = -1

    /** 当前 cycle 若为 soft B2 AttemptSwap entry，则记录该 cycle；否则为 -1 或初值。 */
    @Volatile private var softB2AttemptSwapCycle: Int = 0

    /**
     * Cleared together with activeSwapIdentity when the swap's bound handle is lost, so a later
     * result cannot be matched to a dead network.
     */
    @Volatile
    private var activeSwapHandle: Long? = null
    /** AttemptSwap 发起时的身份。 */
    @Volatile
    private var activeSwapIdentity: HardBreakAsyncResultIdentity? = null
    /** HardBreak controller 实例身份，用于 invalidate socket swap owner。 */
    @Volatile
    private var controllerInstanceToken: Long = 0L

}
