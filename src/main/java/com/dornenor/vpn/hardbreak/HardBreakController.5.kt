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
  /**
   * Together with activeSwapIdentity, this describes the current socket-swap ownership.
   * invalidateReleasedSwapIfNeeded clears both fields at the same time.
   */
  @Volatile private var activeSwapHandle: Long? = null
  @Volatile private var activeSwapIdentity: HardBreakAsyncResultIdentity? = null
  /**
   * Passed to invalidateHardBreakSocketSwapOwner so that the swap owner is released for this
   * controller instance.
   */
  @Volatile private var controllerInstanceToken: Long = 0L
  /**
   * Read together with pollRunning in onNetworkAvailable. When either is set and the same handle
   * reappears, only the underlying networks are updated and L0 is not reopened.
   */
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
  private val knownPhysicalValidated = ConcurrentHashMap<Long, Boolean>()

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
  /**
   * Returns false when the report is ignored outright: a cutover success, an Idle/Recovered/Failed
   * phase, make_before_break, a degraded path, or a stale hot replace. Returns true when the
   * report is consumed, even if it only keeps polling or keeps waiting.
   */
  private fun handleRecoverySucceededLocked(reason: String, isHotReplace: Boolean, isPathDegraded: Boolean): Boolean {
    // A cutover success is logged and dropped before the phase is even looked at.
    if (RecoverySucceededClassifier.isCutoverSuccess(reason)) {
      ports.recordRecoveryEvent(
        "HARD_BREAK_IGNORE_CUTOVER_SUCCESS",
        "network_recovery",
        "reason=$reason,phase=${hardBreakState.phase}",
      )
      return false
    }
    val phase = hardBreakState.phase
    if (phase == HardBreakRecovery.Phase.Idle ||
      phase == HardBreakRecovery.Phase.Recovered ||
      phase == HardBreakRecovery.Phase.Failed
    ) {
      return false
    }
    if (reason == "make_before_break" || isPathDegraded) {
      return false
    }
    // Example: a hot replace triggered in cycle 3 that reports success during cycle 4 is ignored.
    // This stops a late result from an old cycle from completing the new one.
    if (isHotReplace && hotReplaceTriggeredCycle != hardBreakState.cycle) {
      ports.recordRecoveryEvent(
        "HARD_BREAK_IGNORE_STALE_HOT_REPLACE_SUCCESS",
        "network_recovery",
        "reason=$reason,phase=$phase,triggered_cycle=$hotReplaceTriggeredCycle,current_cycle=${hardBreakState.cycle}",
      )
      return false
    }
    // The report is accepted without applying any event, so BoundUnstable stays in place and
    // polling continues.
    if (phase == HardBreakRecovery.Phase.BoundUnstable && isHotReplace) {
      ports.recordRecoveryEvent(
        "recovery_succeeded_keep_poll",
        "network_recovery",
        "reason=$reason,phase=$phase,network=${ports.currentNetwork()?.networkHandle ?: "none"}",
      )
      return true
    }
    // In WaitingNet, only a hot replace from this same cycle moves forward; the phase is rewritten
    // to HotReplace before the handoff event is applied. Any other success is logged and reported
    // as handled, and the state is left unchanged.
    if (phase == HardBreakRecovery.Phase.WaitingNet) {
      if (isHotReplace && hotReplaceTriggeredCycle == hardBreakState.cycle) {
        hardBreakState = hardBreakState.copy(phase = HardBreakRecovery.Phase.HotReplace)
      } else {
        ports.recordRecoveryEvent(
          "recovery_succeeded_ignored_waiting_net",
          "network_recovery",
          "reason=$reason,phase=$phase,network=${ports.currentNetwork()?.networkHandle ?: "none"}",
        )
        return true
      }
    }
    if (isHotReplace) {
      hotReplaceSucceededCycle = hardBreakState.cycle
    }
    // The FSM may not reach Recovered from every phase. The user is notified and bind-process is
    // cleared only when it does.
    applyFsm(HardBreakRecovery.Event.RustHandoffOk)
    if (hardBreakState.phase == HardBreakRecovery.Phase.Recovered) {
      clearBindProcessAfterRecovered(isHotReplace, "on_recovery_succeeded")
      val cycle = hardBreakState.cycle
      // Falls back to the current network's handle when the state has no bound handle. The value
      // is null when neither exists.
      val boundHandle = hardBreakState.boundHandle ?: ports.currentNetwork()?.networkHandle
      // True only when the recovered cycle is the one recorded in softB2AttemptSwapCycle.
      val viaSoftB2 = hardBreakState.cycle == softB2AttemptSwapCycle
      ports.notifyHardBreakUserSuccess(reason, cycle, boundHandle, viaSoftB2)
    }
    return true
  }

  /**
   * Does nothing when no swap identity is recorded. Otherwise the swap stays only while the state
   * still requests a swap on the same handle, cycle, generation and controller epoch.
   */
  private fun invalidateReleasedSwapIfNeeded(source: String) {
    val swapIdentity = activeSwapIdentity
    if (swapIdentity == null) return
    val swapHandle = activeSwapHandle
    val currentState = hardBreakState
    // Example: an identity with cycle 5 and generation 2 against a state now at generation 3 is
    // not protected, so the owner is invalidated.
    val stillProtected = currentState.swapRequested &&
      swapHandle != null &&
      currentState.boundHandle == swapHandle &&
      currentState.cycle == swapIdentity.cycle &&
      currentState.generation == swapIdentity.generation &&
      controllerEpoch.get() == swapIdentity.controllerEpoch
    if (stillProtected) return

    // An invalidation failure is only logged. Both fields are cleared either way, so later calls
    // return early.
    runCatching {
      ports.invalidateHardBreakSocketSwapOwner(controllerInstanceToken)
    }.onFailure { error ->
      Log.w(
        "HardBreakController",
        "failed to invalidate released socket swap source=$source handle=${swapHandle ?: "none"} cycle=${swapIdentity.cycle}",
        error,
      )
    }
    activeSwapIdentity = null
    activeSwapHandle = null
  }

  /**
   * A deadline equal to the current time counts as expired. remove(handle, rejectUntil) deletes
   * only the value that was read, so a deadline extended concurrently survives.
   */
  private fun isDeadNetworkRejected(handle: Long): Boolean {
    val rejectUntil = deadNetworkRejectUntilMs[handle] ?: return false
    if (rejectUntil <= System.currentTimeMillis()) {
      deadNetworkRejectUntilMs.remove(handle, rejectUntil)
      return false
    }
    return true
  }

  /**
   * Clamps a negative difference to 0 and returns 0 for a handle that was never observed.
   */
  private fun observedAliveMs(network: Network): Long {
    val firstSeen = handleFirstSeenElapsedMs[network.networkHandle] ?: return 0L
    val alive = SystemClock.elapsedRealtime() - firstSeen
    return if (alive >= 0L) alive else 0L
  }
  /**
   * Ignored while the VPN is stopped. Handle 0 is skipped in the same way as a dead-rejected
   * network.
   */
  private fun onCarrierPromoteSoftB2(event: HardBreakPlatformEvent.CarrierPromoteSoftB2) {
    if (!ports.isVpnRunning()) {
      return
    }
    val network = event.network
    val handle = network.networkHandle
    if (handle == 0L || isDeadNetworkRejected(handle)) {
      ports.recordRecoveryEvent(
        "HARD_BREAK_SOFT_B2_SKIP",
        "network_recovery",
        "source=${event.logReason},handle=$handle,reason=dead_or_zero,recovery_owner=hardbreak",
      )
      return
    }

    // While a non-terminal cycle is active, the network is fed in as a validated candidate and
    // CandidateSeen is applied with fixed arguments and the current elapsed time. Otherwise a
    // fresh soft B2 attempt-swap cycle is opened.
    if (isCycleActive() &&
      hardBreakState.phase != HardBreakRecovery.Phase.Idle &&
      hardBreakState.phase != HardBreakRecovery.Phase.Recovered &&
      hardBreakState.phase != HardBreakRecovery.Phase.Failed
    ) {
      feedSoftB2ValidatedCandidate(network, "soft_b2_feed_${event.logReason}")
      ports.recordRecoveryEvent(
        "HARD_BREAK_SOFT_B2_FEED_ACTIVE_CYCLE",
        "network_recovery",
        "source=${event.logReason},phase=${hardBreakState.phase},cycle=$activeCycle,handle=$handle,recovery_owner=hardbreak",
      )
      applyFsm(
        HardBreakRecovery.Event.CandidateSeen(
          handle,
          true,
          500L,
          true,
          SystemClock.elapsedRealtime(),
        ),
      )
      return
    }

    openSoftB2AttemptSwapCycle(event.logReason, network)
  }

  /**
   * The suppression check comes before the entry policy. Policy actions other than OpenL0 and
   * FeedOnly are ignored.
   */
  private fun onIdleEscalation(escalation: HardBreakPlatformEvent.IdleEscalation) {
    if (ports.shouldSuppressIdleOpenL0(escalation.logReason)) {
      ports.recordRecoveryEvent(
        "HARD_BREAK_IDLE_OPENL0_SUPPRESSED",
        "network_recovery",
        "source=${escalation.logReason},phase=${hardBreakState.phase},cycle=$activeCycle",
      )
      return
    }
    when (
      HardBreakEntryPolicy.decide(
        hardBreakState.phase,
        HardBreakEntryPolicy.EventKind.IdleEscalation,
      )
    ) {
      HardBreakEntryPolicy.Action.OpenL0 ->
        openL0Cycle(escalation.logReason)
      HardBreakEntryPolicy.Action.FeedOnly -> {
        ports.recordRecoveryEvent(
          "HARD_BREAK_FEED_ONLY",
          "network_recovery",
          "source=${escalation.logReason},phase=${hardBreakState.phase},cycle=$activeCycle,handle=none,validated=unset",
        )
        feedCandidateAndTick()
      }
      else -> Unit
    }
  }

  /**
   * Checks run in order: VPN running, dead-network rejection, then caching the network and its
   * first-seen time. The entry policy is consulted only after that.
   */
  private fun onNetworkAvailable(available: HardBreakPlatformEvent.NetworkAvailable) {
    if (!ports.isVpnRunning()) {
      logInfo("ignore network available after VPN stopped source=${available.source}")
      return
    }
    val network = available.network
    val handle = handleOf(network)
    if (isDeadNetworkRejected(handle)) {
      ports.recordRecoveryEvent(
        "HARD_BREAK_REJECT_DEAD_INGEST",
        "network_recovery",
        "handle=$handle,source=${available.source},op=available",
      )
      return
    }

    knownPhysicalNetworks[handle] = network
    noteObserved(network)
    knownPhysicalValidated.putIfAbsent(handle, false)
    ports.recordRecoveryEvent(
      "HARD_BREAK_VALIDATED_CACHE",
      "network_recovery",
      "handle=$handle,validated=false,source=${available.source},op=put_if_absent",
    )

    when (
      HardBreakEntryPolicy.decide(
        hardBreakState.phase,
        HardBreakEntryPolicy.EventKind.NetworkReappear,
      )
    ) {
      HardBreakEntryPolicy.Action.OpenL0 -> {
        val phase = hardBreakState.phase
        val hasTerminalPhase = phase == HardBreakRecovery.Phase.Idle ||
          phase == HardBreakRecovery.Phase.Recovered ||
          phase == HardBreakRecovery.Phase.Failed
        // abortStaleDualIfTargetDead always runs first. When it aborts, the suppression check is
        // skipped through short-circuiting, and the policy then decides whether only the
        // underlying networks change.
        val abortedStaleDual = ports.abortStaleDualIfTargetDead(network, available.source)
        val suppressNetworkAvailableOpen =
          !abortedStaleDual &&
            ports.shouldSuppressNetworkAvailableOpenL0(available.source)
        if (
          HardBreakNetworkAvailableOpenL0Policy.decideBeforeUnderlying(
            abortedStaleDual,
            suppressNetworkAvailableOpen,
          ) == HardBreakNetworkAvailableOpenL0Decision.SuppressDualInFlight
        ) {
          ports.setLastKnownPhysicalNetwork(network)
          ports.updateUnderlyingNetworks(network, available.source)
          ports.recordRecoveryEvent(
            "HARD_BREAK_NETWORK_AVAILABLE_SUPPRESSED_DUAL_IN_FLIGHT",
            "network_recovery",
            "source=${available.source},phase=$phase,handle=$handle,action=underlying_only_wait_dual_terminal",
          )
          return
        }
        val validated = knownPhysicalValidated[handle] == true
        // Carrier rebuild sources never open L0 here. An unvalidated network gets a waiting-net
        // nudge, and a validated one is routed into onCarrierPromoteSoftB2 under a prefixed
        // reason.
        if (available.source.startsWith("carrier_rebuild_")) {
          if (!validated) {
            ports.setLastKnownPhysicalNetwork(network)
            refreshUnderlyingAsync(network, available.source)
            ports.recordRecoveryEvent(
              "HARD_BREAK_CARRIER_REBUILD_FEED_ONLY_UNVALIDATED",
              "network_recovery",
              "source=${available.source},phase=$phase,handle=$handle,action=soft_b2_waiting_net_request_network_nudge,recovery_owner=hardbreak",
            )
            logInfo(
              "carrier_rebuild unvalidated → Soft B2 WaitingNet+requestNetwork " +
                "handle=$handle phase=$phase recovery_owner=hardbreak",
            )
            openSoftB2WaitingNetNudge(available.source, network)
            return
          }
          ports.recordRecoveryEvent(
            "HARD_BREAK_CARRIER_REBUILD_ROUTE_SOFT_B2",
            "network_recovery",
            "source=${available.source},phase=$phase,handle=$handle,action=soft_b2_no_l0,recovery_owner=hardbreak",
          )
          onCarrierPromoteSoftB2(
            HardBreakPlatformEvent.CarrierPromoteSoftB2(
              network = network,
              logReason = "carrier_rebuild_validated_${available.source}",
            ),
          )
          return
        }

        // The carry branch runs only when the phase is Idle, Recovered or Failed and a current
        // network exists.
        val carry = ports.currentNetwork()
        if (hasTerminalPhase && carry != null) {
          val carryHandle = handleOf(carry)
          // In Failed with a different handle, the underlying networks are updated before the
          // dual-in-flight check. Only after that check are the current network, generation and
          // native handle set, and then L0 opens with the _after_failed reason.
          if (phase == HardBreakRecovery.Phase.Failed && handle != carryHandle) {
            ports.recordRecoveryEvent(
              "HARD_BREAK_FAILED_ADOPT_NEW_PHYSICAL",
              "network_recovery",
              "source=${available.source},carry=$carryHandle,new=$handle",
            )
            logInfo(
              "Failed adopt new physical carry=$carryHandle new=$handle " +
                "source=${available.source}",
            )
            ports.setLastKnownPhysicalNetwork(network)
            ports.updateUnderlyingNetworks(network, available.source)
            if (suppressOpenL0AfterUnderlyingIfDualInFlight(
                network,
                phase,
                available.source,
                "post_underlying_failed_adopt",
              )
            ) {
              return
            }
            ports.setCurrentNetwork(network)
            ports.bumpNetworkGeneration()
            ports.syncNativeCurrentNetworkHandle(
              network,
              "hb_failed_adopt_${available.source}",
            )
            openL0Cycle("${available.source}_after_failed")
            return
          }
          // 只有在 userPlaneAlive=false（用户面真死）才走 OpenL0；
          // userPlaneAlive=true 时只 tearDownRequestNetworkLocked。
          if (userPlaneAliveProvider()) {
            tearDownRequestNetworkLocked()
            ports.recordRecoveryEvent(
              "HARD_BREAK_SKIP_REOPEN_HAS_CARRY",
              "network_recovery",
              "source=${available.source},phase=$phase,carry=$carryHandle,new=$handle",
            )
            return
          }
          // userPlaneAlive=false：用户面真死，进入 OpenL0。
          if (handle == carryHandle &&
            ports.shouldDeferNetworkAvailableReopenForPostCutoverReverify(network, available.source)
          ) {
            ports.setCurrentNetwork(network)
            ports.setLastKnownPhysicalNetwork(network)
            tearDownRequestNetworkLocked()
            ports.recordRecoveryEvent(
              "HARD_BREAK_DEFER_REOPEN_POST_CUTOVER_REVERIFY",
              "network_recovery",
              "source=${available.source},phase=$phase,carry=$carryHandle,new=$handle,action=keep_live_cutover_await_u1_verify",
            )
            return
          }
          if (handle == carryHandle &&
            ports.shouldSkipNetworkAvailableReopenForPostCutoverLiveUdp(network, available.source)
          ) {
            ports.setCurrentNetwork(network)
            ports.setLastKnownPhysicalNetwork(network)
            tearDownRequestNetworkLocked()
            ports.recordRecoveryEvent(
              "HARD_BREAK_SKIP_REOPEN_POST_CUTOVER_LIVE_UDP",
              "network_recovery",
              "source=${available.source},phase=$phase,carry=$carryHandle,new=$handle,action=keep_live_udp_no_reopen",
            )
            return
          }
          // These three calls run before the storm check, so a soft adopt still records the
          // network and updates the underlying networks.
          ports.setCurrentNetwork(network)
          ports.setLastKnownPhysicalNetwork(network)
          ports.updateUnderlyingNetworks(network, available.source)
          // 同 handle 且 L0 窗口或轮询仍在进行：只更新 underlying，不重开 L0。
          if (handle == carryHandle && (l0WindowActive || pollRunning)) {
            ports.recordRecoveryEvent(
              "HARD_BREAK_STORM_SOFT_ADOPT",
              "network_recovery",
              "source=${available.source},phase=$phase,carry=$carryHandle,new=$handle,action=underlying_only_no_reopen",
            )
            logWarn(
              "STORM_SOFT_ADOPT source=${available.source} handle=$handle action=underlying_only_no_reopen",
            )
            return
          }
          // A dual-in-flight suppression at this point returns after the underlying networks were
          // updated but before the generation is bumped.
          if (suppressOpenL0AfterUnderlyingIfDualInFlight(
              network,
              phase,
              available.source,
              "post_underlying_user_plane_dead",
            )
          ) {
            return
          }
          ports.recordRecoveryEvent(
            "HARD_BREAK_FORCE_REOPEN_USER_PLANE_DEAD",
            "network_recovery",
            "source=${available.source},phase=$phase,carry=$carryHandle,new=$handle,action=no_skip",
          )
          // The generation is bumped before openL0Cycle so the new cycle starts under the new
          // generation.
          ports.bumpNetworkGeneration()
          openL0Cycle("${available.source}_user_plane_dead")
          return
        }
        // Without a carry network there is no handle to compare, so the deferral and live-UDP
        // checks apply to any handle, and the log shows carry=0.
        if (hasTerminalPhase &&
          ports.shouldDeferNetworkAvailableReopenForPostCutoverReverify(network, available.source)
        ) {
          ports.setCurrentNetwork(network)
          ports.setLastKnownPhysicalNetwork(network)
          tearDownRequestNetworkLocked()
          ports.recordRecoveryEvent(
            "HARD_BREAK_DEFER_REOPEN_POST_CUTOVER_REVERIFY",
            "network_recovery",
            "source=${available.source},phase=$phase,carry=0,new=$handle,action=keep_live_cutover_await_u1_verify",
          )
          return
        }
        if (hasTerminalPhase &&
          ports.shouldSkipNetworkAvailableReopenForPostCutoverLiveUdp(network, available.source)
        ) {
          ports.setCurrentNetwork(network)
          ports.setLastKnownPhysicalNetwork(network)
          tearDownRequestNetworkLocked()
          ports.recordRecoveryEvent(
            "HARD_BREAK_SKIP_REOPEN_POST_CUTOVER_LIVE_UDP",
            "network_recovery",
            "source=${available.source},phase=$phase,carry=0,new=$handle,action=keep_live_udp_no_reopen",
          )
          return
        }
        // The last fallback: the network is adopted and the underlying networks updated. A new
        // generation and L0 cycle follow unless a dual transfer is still in flight.
        ports.setCurrentNetwork(network)
        ports.setLastKnownPhysicalNetwork(network)
        ports.updateUnderlyingNetworks(network, available.source)
        if (suppressOpenL0AfterUnderlyingIfDualInFlight(
            network,
            phase,
            available.source,
            "post_underlying_no_carry",
          )
        ) {
          return
        }
        ports.bumpNetworkGeneration()
        openL0Cycle(available.source)
      }
      // FeedOnly refreshes the underlying networks asynchronously and then feeds the candidate.
      // The validated value logged is the one cached above.
      HardBreakEntryPolicy.Action.FeedOnly -> {
        refreshUnderlyingAsync(network, available.source)
        ports.recordRecoveryEvent(
          "HARD_BREAK_FEED_ONLY",
          "network_recovery",
          "source=${available.source},phase=${hardBreakState.phase},cycle=$activeCycle,handle=$handle,validated=${knownPhysicalValidated[handle]}",
        )
        feedCandidateAndTick()
      }
      else -> Unit
    }
  }

}
