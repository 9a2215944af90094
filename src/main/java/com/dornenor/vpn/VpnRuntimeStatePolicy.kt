/*
 * Turns raw service and connection flags into one reported VpnState. resolve does the mapping, and
 * hasSessionLease and isAccelerationSessionActive both build on its result. Only instance
 * presence, destroyed, active connection and service state decide the outcome.
 */
package com.dornenor.vpn

import com.dornenor.domain.model.VpnState

object VpnRuntimeStatePolicy {
    data class Snapshot(
        val serviceInstancePresent: Boolean,
        val serviceDestroyed: Boolean,
        val activeConnectionPresent: Boolean,
        val serviceState: VpnState,
        val platformVpnPresent: Boolean,
        val corePathRequired: Boolean,
        val coreRunning: Boolean,
        val tunnelReady: Boolean,
        val tunPumpAlive: Boolean,
        /** 系统边缘默认网络存在（Wi-Fi / 蜂窝等）。 */
        val physicalNetworkPresent: Boolean = true
    )

    fun resolve(snapshot: Snapshot): VpnState {
        /**
         * A missing or destroyed service reports STOP_SUCCESS whatever its stored state says.
         */
        val instance = snapshot.serviceInstancePresent && !snapshot.serviceDestroyed
        if (!instance) return VpnState.STOP_SUCCESS
        return when (snapshot.serviceState) {
            VpnState.CONNECTED -> resolveConnected(snapshot)
            VpnState.CONNECTING -> {
                if (snapshot.activeConnectionPresent) VpnState.CONNECTING else VpnState.STOP_SUCCESS
            }
            // While an active connection exists, NETWORK_RETRY is reported as CONNECTED, so
            // resolve never returns NETWORK_RETRY.
            VpnState.NETWORK_RETRY -> {
                if (snapshot.activeConnectionPresent) VpnState.CONNECTED else VpnState.STOP_SUCCESS
            }
            // States not listed here pass through unchanged, even with no active connection.
            VpnState.STOP_WAITING -> {
                if (snapshot.activeConnectionPresent) VpnState.STOP_WAITING else VpnState.STOP_SUCCESS
            }
            else -> snapshot.serviceState
        }
    }

    private fun resolveConnected(snapshot: Snapshot): VpnState {
        if (!snapshot.activeConnectionPresent) return VpnState.STOP_SUCCESS
        return VpnState.CONNECTED
    }

    fun hasSessionLease(snapshot: Snapshot): Boolean {
        // The lease also requires an active connection, which the pass-through states in resolve
        // do not check.
        if (!snapshot.serviceInstancePresent || snapshot.serviceDestroyed || !snapshot.activeConnectionPresent) return false
        return when (resolve(snapshot)) {
            VpnState.CONNECTING,
            VpnState.CONNECTED,
            VpnState.STOP_WAITING -> true
            else -> false
        }
    }

    fun isAccelerationSessionActive(snapshot: Snapshot): Boolean {
        return resolve(snapshot) == VpnState.CONNECTED
    }
}
