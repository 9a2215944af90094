/*
 * Hands out unconnected sockets from the platform default factory, each passed to
 * CoreRuntime.protectSocket before being returned. Every overload that takes a host throws, so
 * whoever uses this factory must call connect on the socket itself.
 */
package com.dornenor.feature.float_.translate

import com.dornenor.vpn.core.CoreRuntime
import java.net.InetAddress
import java.net.Socket
import javax.net.SocketFactory

/**
 * SocketFactory that protects every created socket via [CoreRuntime.protectSocket].
 * Failures while protecting are ignored. Only the unconnected createSocket() is supported.
 */
class ProtectedSocketFactory : SocketFactory() {

    /**
     * Captured once, at construction, from the platform default factory.
     */
    private val delegate: SocketFactory = getDefault()

    override fun createSocket(): Socket {
        return delegate.createSocket().also { socket ->
            runCatching {
                CoreRuntime.protectSocket(socket)
            }
        }
    }

    /**
     * This and the other three host-taking overloads always throw UnsupportedOperationException.
     */
    override fun createSocket(host: String?, port: Int): Socket =
        throw UnsupportedOperationException("ProtectedSocketFactory only supports createSocket()")

    override fun createSocket(
        host: String?,
        port: Int,
        localAddress: InetAddress?,
        localPort: Int,
    ): Socket = throw UnsupportedOperationException("ProtectedSocketFactory only supports createSocket()")

    override fun createSocket(host: InetAddress?, port: Int): Socket =
        throw UnsupportedOperationException("ProtectedSocketFactory only supports createSocket()")

    override fun createSocket(
        host: InetAddress?,
        port: Int,
        localAddress: InetAddress?,
        localPort: Int,
    ): Socket = throw UnsupportedOperationException("ProtectedSocketFactory only supports createSocket()")
}
