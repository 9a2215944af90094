/*
 * Holds two process-wide flags, volatile so every thread sees the latest value.
 */
package com.dornenor.vpn

object TunRuntimeSwitch {
    @Volatile
    var useNewTun2Socks: Boolean = false

    @Volatile
    var useHevSocks5Tunnel: Boolean = false
}
