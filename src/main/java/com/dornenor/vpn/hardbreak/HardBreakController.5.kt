/*
 * Runs a hard-break recovery state machine for a running VPN. Platform events (network available,
 * idle escalation, carrier soft B2 promotion) are first checked against the dead-network rejection
 * window and the current recovery phase. Each event then opens a new L0 cycle, feeds a candidate
 * into the cycle already running, or only refreshes the underlying networks. Shared state lives in
 * volatile fields and concurrent maps: hardBreakState holds phase, cycle, generation and bound
 * handle, and the cycle markers record which cycle started a hot replace or soft B2 swap.
 * handleRecoverySucceededLocked checks success reports against those markers before firing
 * RustHandoffOk. ports, the lateinit providers and hardBreakState must all be assigned before any
 * handler runs.
 */
package com.dornenor.vpn.hardbreak

import android.net.Network
import android.os.SystemClock
import android.util.Log
import com.dornenor.vpn.HardBreakEntryPolicy
import com.dornenor.vpn.HardBreakRecovery
import com.dornenor.vpn.RecoverySucceededClassifier
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class HardBreakController {
  @Volatile private var activeCycle: Int = 0
  @Volatile private var activeSwapHandle: Long? = null
  @Volatile private var activeSwapIdentity: HardBreakAsyncResultIdentity? = null
  @Volatile private var controllerInstanceToken: Long = 0L
  @Volatile private var l0WindowActive: Boolean = false
  @Volatile private var pollRunning: Boolean = false
  internal lateinit var ports: HardBreakPorts
  private lateinit var userPlaneAliveProvider: () -> Boolean
  private lateinit var logInfo: (String) -> Unit
  private lateinit var logWarn: (String) -> Unit
  /**
   * Both maps are keyed by networkHandle. An entry in knownPhysicalValidated starts as false
   * through putIfAbsent, so a value that is already true is never downgraded by a later available
   * event.
   */
  private val knownPhysicalNetworks = ConcurrentHashMap<Long, Network>()
  /**
   * Holds the elapsedRealtime at which each handle was first seen. observedAliveMs returns 0 for
   * any handle missing here.
   */
  private val handleFirstSeenElapsedMs = ConcurrentHashMap<Long, Long>()
  /**
   * Holds a wall-clock deadline per handle. isDeadNetworkRejected removes an entry lazily once its
   * deadline has passed.
   */
  private val deadNetworkRejectUntilMs = ConcurrentHashMap<Long, Long>()
  @Volatile private lateinit var hardBreakState: HardBreakRecovery.State

  /**
   * Compared with the epoch stored in the swap identity. A mismatch means the swap no longer
   * belongs to the current controller state.
   */
  internal val controllerEpoch = AtomicLong(0L)
  /**
   * These cycle markers are compared with hardBreakState.cycle, so that success reports and the
   * soft B2 flag apply only to the cycle that set them.
   */
  @Volatile private var hotReplaceTriggeredCycle: Int = 0
  @Volatile private var hotReplaceSucceededCycle: Int = 0
  @Volatile private var softB2AttemptSwapCycle: Int = 0
}
