/*
 * Callback that clears the VPN service held by the native bridge.
 */
package com.dornenor.vpn

import com.dornenor.data.native_bridge.NativeBridge

internal object ClearVpnServiceClearedAction : () -> Unit {
    override fun invoke() {
        NativeBridge.setVpnService(null)
    }
}
