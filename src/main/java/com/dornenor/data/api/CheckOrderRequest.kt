/*
 * Captures two strings and, when invoked, returns NativeBridge.DornenorCheckOrder's result for
 * them.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class CheckOrderRequest(val first: String, val second: String) : () -> String {
    override fun invoke() = NativeBridge.DornenorCheckOrder(first, second)
}
