/*
 * Callback that stops the native local proxy when invoked.
 */
package com.dornenor.vpn

import com.dornenor.data.native_bridge.NativeBridge

internal object CleanupCreatedTunnelStoppedAction : () -> Unit {
    override fun invoke() {
        NativeBridge.stopLocalProxy()
    }
}
