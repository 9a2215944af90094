/*
 * Filters ConnectivityManager callbacks for one armed recovery network request and passes the
 * current ones to the controller. Every callback first runs the stale check, which compares this
 * instance, its arm cycle, its request token and its epoch against the controller's live values.
 * Once the controller re-arms or its epoch moves, this callback falls silent. Availability,
 * qualifying capability changes and loss are posted as HardBreakPlatformEvents, while
 * unavailability is only recorded.
 */
package com.dornenor.vpn.hardbreak

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

class ArmedRequestNetworkCallback(
    private val controller: HardBreakController,
    private val armCycleForCallback: Int,
    private val requestToken: Long,
    private val requestEpoch: Long
) : ConnectivityManager.NetworkCallback() {
    /**
     * A single mismatch is enough to make the callback stale. For example, a captured arm cycle of
     * 3 against a live cycle of 4 means a newer request replaced this one. Because !== compares
     * references, only this exact instance can pass.
     */
    private fun isStaleCallback(): Boolean =
        controller.recoveryNetworkRequestCallback !== this ||
            controller.recoveryNetworkRequestArmCycle != armCycleForCallback ||
            controller.recoveryNetworkRequestArmToken != requestToken ||
            controller.controllerEpoch.get() != requestEpoch

    override fun onAvailable(network: Network) {
        if (isStaleCallback()) {
            controller.ports.recordRecoveryEvent(
                "HARD_BREAK_STALE_REQUEST_CB",
                "network_recovery",
                "op=available,handle=${network.networkHandle},arm=$armCycleForCallback"
            )
            // Returns without posting, so a superseded request cannot hand a network to the
            // current cycle.
            return
        }
        controller.ports.recordRecoveryEvent(
            "network_recovery_request_network_available",
            "network_recovery",
            "source=network_lost,network_handle=${network.networkHandle}"
        )
        controller.post(HardBreakPlatformEvent.NetworkAvailable(network, "request_network_available"))
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        if (isStaleCallback()) return
        // Only non-VPN networks with internet capability count here, and the validated flag is
        // posted whether it is true or false.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
        ) {
            val validated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            controller.post(
                HardBreakPlatformEvent.ValidatedChanged(
                    network,
                    validated,
                    "request_network_caps"
                )
            )
        }
    }

    override fun onLost(network: Network) {
        if (isStaleCallback()) return
        controller.post(
            HardBreakPlatformEvent.PhysicalLost(
                network,
                "request_network_lost",
                false
            )
        )
    }

    override fun onUnavailable() {
        if (isStaleCallback()) return
        controller.ports.recordRecoveryEvent(
            "network_recovery_request_network_unavailable",
            "network_recovery",
            "source=network_lost"
        )
    }
}
