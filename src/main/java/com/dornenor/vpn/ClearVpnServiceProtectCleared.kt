/*
 * Cleanup callback that passes null to NativeBridge.setVpnService when it is invoked.
 */
package com.dornenor.vpn

import com.dornenor.data.native_bridge.NativeBridge

internal object ClearVpnServiceProtectCleared : () -> Unit {
    override fun invoke() { NativeBridge.setVpnService(null) }
}
