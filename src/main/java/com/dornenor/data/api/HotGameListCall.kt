package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class HotGameListCall(private val type: String) : () -> Any? {
    /**
     * type is forwarded unchanged, and the native result is returned without parsing.
     */
    override fun invoke(): Any? = NativeBridge.DornenorHotGameList(type)
}
