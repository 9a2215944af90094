/*
 * Callback that only calls NativeBridge.stopLocalProxy when it is invoked.
 */
package com.dornenor.vpn

import com.dornenor.data.native_bridge.NativeBridge

internal object StopLocalProxySafelyStopped : () -> Unit {
    override fun invoke() { NativeBridge.stopLocalProxy() }
}
