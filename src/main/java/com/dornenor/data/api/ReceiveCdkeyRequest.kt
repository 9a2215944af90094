/*
 * Captures two strings and, when invoked, returns NativeBridge.DornenorReceiveCdkey's result for
 * them.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class ReceiveCdkeyRequest(val first: String, val second: String) : () -> String {
    override fun invoke() = NativeBridge.DornenorReceiveCdkey(first, second)
}
