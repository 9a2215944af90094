/*
 * Captures two strings and, when invoked, returns NativeBridge.DornenorDisConnectServer's result
 * for them.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class DisconnectServerRequest(val first: String, val second: String) : () -> String {
    override fun invoke() = NativeBridge.DornenorDisConnectServer(first, second)
}
