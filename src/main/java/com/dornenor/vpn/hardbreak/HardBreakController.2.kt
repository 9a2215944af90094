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
     * Keyed by network handle, and clearBindProcessAfterRecovered looks up the state's boundHandle
     * here.
     */
    private val knownPhysicalNetworks = ConcurrentHashMap<Long, Network>()

    @Volatile private var recoveryNetworkRequestArmCycle: Int = 0
    @Volatile private var recoveryNetworkRequestArmToken: Long = 0L

    @Volatile private var recoveryNetworkRequestCallback: ConnectivityManager.NetworkCallback? = null
}
