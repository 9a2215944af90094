/*
 * Defers a NativeBridge.DornenorReceiveCdkey call for the captured token and cdkey.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

internal class ReceiveCdkeyCall(private val token: String, private val cdkey: String) : () -> String {
    override fun invoke(): String = NativeBridge.DornenorReceiveCdkey(token, cdkey)
}
