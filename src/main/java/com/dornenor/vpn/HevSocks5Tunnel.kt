/*
 * Java-callable tunnel entry points that take a TUN descriptor, MTU, SOCKS endpoint and IPv4
 * address; stop does nothing.
 */
package com.dornenor.vpn

import java.io.File

internal object HevSocks5Tunnel {
    // Stub: starting the tunnel is not supported here and always reports failure.
    @JvmStatic
    fun start(
        tunFd: Int,
        mtu: Int,
        socksHost: String,
        socksPort: Int,
        tunIpv4: String,
        filesDir: File
    ): Boolean = false

    @JvmStatic
    fun stop() {
    }
}
