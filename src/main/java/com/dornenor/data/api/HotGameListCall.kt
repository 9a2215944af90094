package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

/**
 * Holds type and returns NativeBridge.DornenorHotGameList's result for it when invoked.
 */
class HotGameListCall(private val type: String) : () -> String {
    override fun invoke(): String = NativeBridge.DornenorHotGameList(type)
}
