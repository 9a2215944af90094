/*
 * Captures three strings and, when invoked, passes them in constructor order to
 * NativeBridge.DornenorConnectServerV2.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class ConnectServerV2Request(val first: String, val second: String, val third: String) : () -> String {
    override fun invoke() = NativeBridge.DornenorConnectServerV2(first, second, third)
}
