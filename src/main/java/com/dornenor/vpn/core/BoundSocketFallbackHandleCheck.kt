/*
 * True only when a core handle exists and a VPN service is set.
 */
package com.dornenor.vpn.core

internal object BoundSocketFallbackHandleCheck : () -> Boolean {
    override fun invoke(): Boolean = CoreRuntime.handle != 0L && CoreRuntime.vpnService != null
}
