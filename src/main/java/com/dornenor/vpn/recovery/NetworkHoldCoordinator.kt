/*
 * Runs a timed hold after physical networks are lost and decides what happens when it ends. arm
 * sets the deadline from MbbPendingLifecycle, clears quiet and pending state through the ports,
 * and schedules expireRunnable on the ports handler. clear, reset and onReappear drop the deadline
 * and unschedule it. On expiry with no validated physical network, a hard-break event is posted. A
 * valid physical network that reappears during the hold goes to core or seamless absorption first,
 * and otherwise to a one-shot hold-reappear recovery.
 */
package com.dornenor.vpn.recovery

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.SystemClock
import android.util.Log
import com.blankj.utilcode.util.g
import com.dornenor.vpn.MbbPendingLifecycle
import com.dornenor.vpn.hardbreak.HardBreakPlatformEvent

class NetworkHoldCoordinator(
    private val ports: NetworkHoldPorts,
) {
    /**
     * Elapsed-realtime deadline; 0 means no hold.
     */
    @Volatile
    private var holdUntilElapsedMs: Long = 0L

    /**
     * One shared instance, so removeCallbacks cancels exactly the pending expiry.
     */
    private val expireRunnable = Runnable { forceOpenL0AfterExpired() }

    private fun forceOpenL0AfterExpired() {
        if (!ports.isVpnRunning()) {
            holdUntilElapsedMs = 0L
            return
        }
        // The timer is a fixed 120000 ms while the deadline comes from MbbPendingLifecycle. If the
        // deadline is still ahead, for example 5000 ms left, the runnable reposts itself for that
        // remainder.
        if (isActive()) {
            val remain = holdUntilElapsedMs - SystemClock.elapsedRealtime()
            if (remain > 0L) {
                ports.handler().postDelayed(expireRunnable, remain)
                return
            }
        }
        // Falls back to the system service when the ports hold no ConnectivityManager. A null
        // result counts as no network and takes the L0 path.
        val cm = ports.connectivityManager()
            ?: (ports.appContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
        // 过期释放前先再验是否仍有有效物理网；仅当全部有效物理网=0 时才解除挂起冲 L0，否则 absorb。
        val hasNet = cm != null && ports.hasAnyValidatedPhysicalNetwork(cm)
        // The deadline is cleared in both branches, so an absorbed expiry does not rearm the hold.
        holdUntilElapsedMs = 0L
        if (!hasNet) {
            Log.w(TAG, "NETWORK_HOLD_EXPIRE_FORCE_L0")
            g.i("NETWORK_HOLD_EXPIRE_FORCE_L0")
            ports.setPostDualQuicQuietUntilElapsedMs(0L)
            ports.setPostDualQuicQuietArmedAtElapsedMs(0L)
            // Uses the last lost network, then the current one, then the last known one. With none
            // of these, an IdleEscalation is posted instead of PhysicalLost.
            val L = ports.lastLostNetworkForUnderlying()
                ?: ports.currentPhysicalNetwork()
                ?: ports.lastKnownPhysicalNetwork()
            if (L != null) {
                ports.ensureHardBreakController().post(
                    HardBreakPlatformEvent.PhysicalLost(
                        L,
                        "network_lost_all_physical_hold_expired",
                        true,
                    ),
                )
            } else {
                ports.ensureHardBreakController().post(
                    HardBreakPlatformEvent.IdleEscalation(
                        "network_lost_all_physical_hold_expired",
                    ),
                )
            }
        } else {
            // 仍有有效物理网：吸收过期，不冲 L0。
            Log.i(TAG, "NETWORK_HOLD_EXPIRE_ABSORB_HAS_NETWORK")
        }
    }

    /**
     * Each call restarts both the deadline and the single timer, so repeated losses extend the
     * hold instead of stacking timers. lost appears only in log text.
     */
    fun arm(source: String, lost: Long) {
        val now = SystemClock.elapsedRealtime()
        val wasActive = isActive()
        holdUntilElapsedMs = MbbPendingLifecycle.PhysicalNetworkHold.holdUntilElapsedMs(now)
        ports.clearPostDualQuicQuiet("network_hold_armed_$source")
        ports.clearPendingGatedUserSuccess("network_hold_armed_$source")
        ports.cancelDelayedBindClear("network_hold_armed_$source")
        if (wasActive) {
            Log.i(TAG, "NETWORK_HOLD_REFRESH source=$source lost=$lost hold_ms=120000")
        } else {
            Log.w(TAG, "NETWORK_HOLD_ARMED source=$source lost=$lost hold_ms=120000")
            g.i("NETWORK_HOLD_ARMED source=$source lost=$lost hold_ms=120000")
        }
        val handler = ports.handler()
        handler.removeCallbacks(expireRunnable)
        handler.postDelayed(expireRunnable, 120000L)
    }

    fun clear(source: String): Boolean {
        // Returns false without touching the handler when no deadline is set and none is active;
        // otherwise it clears the hold and returns true.
        if (holdUntilElapsedMs <= 0L && !isActive()) return false
        val wasActive = isActive() || holdUntilElapsedMs > 0L
        holdUntilElapsedMs = 0L
        ports.handler().removeCallbacks(expireRunnable)
        if (wasActive) {
            Log.i(TAG, "NETWORK_HOLD_CLEARED source=$source")
        }
        return wasActive
    }

    fun isActive(): Boolean {
        return MbbPendingLifecycle.PhysicalNetworkHold.isHoldActive(
            holdUntilElapsedMs,
            SystemClock.elapsedRealtime(),
        )
    }

    /**
     * Non-physical and invalid candidates are rejected before clear, so they never end the hold. A
     * false from clear then stops a reappear that arrives with no hold.
     */
    fun onReappear(network: Network, source: String) {
        val cm = ports.connectivityManager()
            ?: (ports.appContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
        val caps = cm?.getNetworkCapabilities(network)
        if (!ports.isPhysicalTransportCapabilities(caps)) {
            Log.i(TAG, "NETWORK_HOLD_IGNORE_NON_PHYSICAL source=$source handle=${network.networkHandle}")
            return
        }
        if (cm == null || !ports.isValidNetworkCandidate(cm, network)) {
            Log.i(TAG, "NETWORK_HOLD_IGNORE_BAD_CANDIDATE source=$source handle=${network.networkHandle}")
            return
        }
        val wasActive = clear("reappear_$source")
        if (!wasActive) return
        ports.clearPostDualQuicQuiet("network_hold_reappear_$source")
        ports.clearPendingGatedUserSuccess("network_hold_reappear_$source")
        ports.cancelDelayedBindClear("network_hold_reappear_$source")
        ports.clearCarrierRebuildDefer("hold_reappear_$source")
        ports.setCurrentPhysicalNetwork(network)
        ports.setLastKnownPhysicalNetwork(network)
        // The handle is recorded only when none exists, so an earlier default is kept.
        if (ports.lastDefaultPhysicalHandleOrNull() == null) {
            ports.recordDefaultPhysicalHandle(network.networkHandle)
        }
        ports.notePhysicalHoldReappear(network, source)
        // 仅记录 wifi_only 的候选形态，不作为 action 消费。
        val reappearCm = ports.connectivityManager()
            ?: (ports.appContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
        val wifiReappear = reappearCm?.getNetworkCapabilities(network)
        // wifi_only is 1 only for Wi-Fi without cellular transport, and it feeds only the log
        // line.
        val wifiOnly = if ((wifiReappear?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) &&
            (wifiReappear?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) != true)
        ) 1 else 0
        // An exception from the owner lookup yields "na".
        val ownerTag = runCatching { RecoveryOwnerArbiter.ownerLogTag() }.getOrDefault("na")
        Log.i(
            TAG,
            "TRUTH_GATE_HOLD_REAPPEAR source=$source handle=${network.networkHandle} wifi_only=$wifiOnly " +
                "recovery_owner=$ownerTag action=log_only_witness",
        )
        // The three absorb checks run in order, and the first that returns true ends the method.
        // Only when all of them decline does the controller receive the reappear recovery request.
        if (ports.absorbHoldReappearPreferCore(network, source)) {
            Log.w(
                TAG,
                "NETWORK_HOLD_REAPPEAR_ABSORB_CORE source=$source handle=${network.networkHandle} " +
                    "action=core_recover_no_hot_replace",
            )
            return
        }
        if (ports.absorbHoldReappearPreferSeamless(network, source)) {
            Log.w(
                TAG,
                "NETWORK_HOLD_REAPPEAR_ABSORB_SEAMLESS source=$source handle=${network.networkHandle} " +
                    "action=no_hot_replace",
            )
            return
        }
        if (ports.ensureWifiOnlyHoldCoreOwnerFromYield(source, network.networkHandle)) {
            Log.w(
                TAG,
                "NETWORK_HOLD_REAPPEAR source=$source handle=${network.networkHandle} " +
                    "action=core_owner_receipt_no_hot_replace",
            )
            return
        }
        Log.i(TAG, "NETWORK_HOLD_REAPPEAR source=$source handle=${network.networkHandle} action=hot_replace_once")
        g.d("NETWORK_HOLD_REAPPEAR source=$source handle=${network.networkHandle}")
        ports.ensureHardBreakController().requestNetworkHoldReappearRecovery(network, source)
    }

    /**
     * Unlike clear, this always logs and returns nothing.
     */
    fun reset(source: String) {
        holdUntilElapsedMs = 0L
        ports.handler().removeCallbacks(expireRunnable)
        Log.i(TAG, "NETWORK_HOLD_RESET source=$source")
    }

    fun holdUntilElapsedMs(): Long = holdUntilElapsedMs

    companion object {
        private const val TAG = "DorneNorVpnService"
    }
}
