/*
 * A ConnectivityManager.NetworkCallback tied to one network request made during a hard-break
 * recovery. It is built with the arm cycle, token and controller epoch that were current when the
 * request was made. Before acting, every callback checks that all of those still match the
 * controller. Callbacks that still match are turned into HardBreakPlatformEvent posts or
 * recovery-event records. Callbacks that no longer match are ignored, and only onAvailable records
 * that it ignored one.
 */
package com.dornenor.vpn.hardbreak

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

internal class ArmRequestNetworkCallback(
    private val controller: HardBreakController,
    private val armCycleForCallback: Int,
    private val requestToken: Long,
    private val requestEpoch: Long,
) : ConnectivityManager.NetworkCallback() {

    /** 已被新请求或新 controller epoch 取代的回调。 */
    private fun isStaleCallback(): Boolean {
        // Uses reference identity, so an equal but different callback instance still counts as
        // stale. A mismatch in any one of the four values is enough.
        return controller.recoveryNetworkRequestCallback !== this ||
            controller.recoveryNetworkRequestArmCycle != armCycleForCallback ||
            controller.recoveryNetworkRequestArmToken != requestToken ||
            controller.controllerEpoch.get() != requestEpoch
    }

    override fun onAvailable(network: Network) {
        // A stale onAvailable is the only callback that leaves a trace, recording the network
        // handle and arm cycle before it returns.
        if (isStaleCallback()) {
            controller.ports.recordRecoveryEvent(
                "HARD_BREAK_STALE_REQUEST_CB",
                "network_recovery",
                "op=available,handle=${network.networkHandle},arm=$armCycleForCallback",
            )
            return
        }
        controller.ports.recordRecoveryEvent(
            "network_recovery_request_network_available",
            "network_recovery",
            "source=network_lost,network_handle=${network.networkHandle}",
        )
        controller.post(
            HardBreakPlatformEvent.NetworkAvailable(
                network,
                "request_network_available",
            ),
        )
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        if (isStaleCallback()) return
        // Only networks that have internet and are not a VPN are forwarded, so changes to the
        // VPN's own network are ignored. For a qualifying network the validated flag is posted
        // whether it is true or false.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
        ) {
            val validated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            controller.post(
                HardBreakPlatformEvent.ValidatedChanged(
                    network,
                    validated,
                    "request_network_caps",
                ),
            )
        }
    }

    override fun onLost(network: Network) {
        if (isStaleCallback()) return
        controller.post(
            HardBreakPlatformEvent.PhysicalLost(
                network,
                "request_network_lost",
                false,
            ),
        )
    }

    /**
     * Only records the event and posts nothing to the controller.
     */
    override fun onUnavailable() {
        if (isStaleCallback()) return
        controller.ports.recordRecoveryEvent(
            "network_recovery_request_network_unavailable",
            "network_recovery",
            "source=network_lost",
        )
    }
}
