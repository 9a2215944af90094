package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

/**
 * Calls NativeBridge.DornenorGetRankList with type, sessionId and a fixed third argument "10".
 */
class GetRankListCall(private val type: String, private val sessionId: String) : () -> String {
    override fun invoke(): String = NativeBridge.DornenorGetRankList(type, sessionId, "10")
}
