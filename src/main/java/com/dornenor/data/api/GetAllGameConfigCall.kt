package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class GetAllGameConfigCall(private val gameId: String, private val version: String) : () -> Any? {
    /**
     * gameId and version are forwarded unchanged, and the native result is not parsed.
     */
    override fun invoke(): Any? = NativeBridge.DornenorGetAllGameConfig(gameId, version)
}
