/*
 * Defers a NativeBridge.DornenorSaveGetPacketList call for the captured token until invoked.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

internal class SavePacketListCall(private val token: String) : () -> String {
    override fun invoke(): String = NativeBridge.DornenorSaveGetPacketList(token)
}
