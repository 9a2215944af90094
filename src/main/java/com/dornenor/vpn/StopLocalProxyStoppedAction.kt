/*
 * Callback that stops the native local proxy, making the same call as the tunnel cleanup action.
 */
package com.dornenor.vpn

import com.dornenor.data.native_bridge.NativeBridge

internal object StopLocalProxyStoppedAction : () -> Unit {
    override fun invoke() {
        NativeBridge.stopLocalProxy()
    }
}
