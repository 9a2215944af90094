/*
 * Defers the native hot-game-list request for one session and returns the native response string.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class HotGameListTask(private val sessionId: String) : () -> String {
    override fun invoke(): String {
        return NativeBridge.DornenorHotGameList(sessionId)
    }
}
