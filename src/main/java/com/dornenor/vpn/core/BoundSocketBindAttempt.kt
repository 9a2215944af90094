/*
 * Makes one bind attempt. It finds the network whose handle matches the token, binds a fresh
 * unbound UDP socket to that network, then to any local address on an ephemeral port, and returns
 * the socket with the network's handle. A missing network throws IllegalStateException, which is
 * not a SocketException, so retryBoundSocketBind would not retry it.
 */
package com.dornenor.vpn.core

import android.net.ConnectivityManager
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress

internal class BoundSocketBindAttempt(
    private val manager: ConnectivityManager?,
    private val netToken: Long,
    private val commandId: Long,
) : (Int) -> Pair<DatagramSocket, Long> {
    override fun invoke(attempt: Int): Pair<DatagramSocket, Long> {
        val network = manager?.allNetworks?.firstOrNull { it.networkHandle == netToken }
            ?: throw IllegalStateException("target network missing token=$netToken")
        val socket = DatagramSocket(null)
        try {
            network.bindSocket(socket)
            socket.bind(InetSocketAddress(InetAddress.getByName("0.0.0.0"), 0))
            // Logs only on a retry that succeeds, for example attempt 2 after one failure.
            if (attempt > 1) {
                CoreDiagnosticLog.i("VpnCore", "OpenBoundSocket bindSocket recovered cmd=$commandId attempt=$attempt netToken=$netToken")
            }
            return Pair(socket, network.networkHandle)
        } catch (failure: Exception) {
            // Closes the socket before rethrowing, so a failed attempt does not keep it open; any
            // close error is dropped and the original failure surfaces.
            runCatching { socket.close() }
            throw failure
        }
    }
}
