/*
 * Defers a NativeBridge.DornenorCheckOrder call for the captured token and order id.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

internal class CheckOrderCall(private val token: String, private val orderId: String) : () -> String {
    override fun invoke(): String = NativeBridge.DornenorCheckOrder(token, orderId)
}
