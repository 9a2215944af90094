/*
 * Captures three strings and, when invoked, returns NativeBridge.DornenorConnectServer's result
 * for them in order.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class ConnectServerRequest(val first: String, val second: String, val third: String) : () -> String {
    override fun invoke() = NativeBridge.DornenorConnectServer(first, second, third)
}
