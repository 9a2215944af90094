/*
 * Declares what a network-hold recovery helper needs from its host: a Handler and Context, VPN
 * running state, connectivity access, and reads and writes of the current, last-known and
 * last-lost physical networks and the last default physical handle. It also sets the
 * post-dual-QUIC quiet-window timestamps and offers reason-tagged clear and cancel hooks. The
 * interface holds no state itself, so any threading or call-order rules come from the
 * implementation.
 */
package com.dornenor.vpn.recovery

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import com.dornenor.vpn.hardbreak.HardBreakController

interface NetworkHoldPorts {
    fun handler(): Handler
    fun appContext(): Context
    fun isVpnRunning(): Boolean
    /**
     * Nullable, so callers must get and null-check it before using the helpers below that need a
     * non-null ConnectivityManager.
     */
    fun connectivityManager(): ConnectivityManager?
    fun ensureHardBreakController(): HardBreakController
    fun setPostDualQuicQuietUntilElapsedMs(value: Long)
    fun setPostDualQuicQuietArmedAtElapsedMs(value: Long)
    fun lastLostNetworkForUnderlying(): Network?
    fun currentPhysicalNetwork(): Network?
    fun lastKnownPhysicalNetwork(): Network?
    fun hasAnyValidatedPhysicalNetwork(cm: ConnectivityManager): Boolean
    fun isValidNetworkCandidate(cm: ConnectivityManager, network: Network): Boolean
    fun isPhysicalTransportCapabilities(caps: NetworkCapabilities?): Boolean
    fun setCurrentPhysicalNetwork(network: Network)
    fun setLastKnownPhysicalNetwork(network: Network)
    /**
     * Nullable return, so callers must handle null before comparing it with a handle.
     */
    fun lastDefaultPhysicalHandleOrNull(): Long?
    fun recordDefaultPhysicalHandle(handle: Long)
    fun notePhysicalHoldReappear(network: Network, source: String)
    fun absorbHoldReappearPreferSeamless(network: Network, source: String): Boolean
    fun absorbHoldReappearPreferCore(network: Network, source: String): Boolean
    fun ensureWifiOnlyHoldCoreOwnerFromYield(source: String, preferredHandle: Long?): Boolean
    fun clearPostDualQuicQuiet(reason: String)
    fun clearPendingGatedUserSuccess(reason: String)
    fun cancelDelayedBindClear(reason: String)
    fun clearCarrierRebuildDefer(reason: String)
}
