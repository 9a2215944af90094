package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

/**
 * Holds sessionId and returns NativeBridge.DornenorSaveGetPacketList's result for it when invoked.
 */
class SaveGetPacketListCall(private val sessionId: String) : () -> String {
    override fun invoke(): String = NativeBridge.DornenorSaveGetPacketList(sessionId)
}
