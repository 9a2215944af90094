/*
 * Defers the native call that fetches a game's full configuration for a session and game id, and
 * returns the raw response.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class GetAllGameConfigTask(
    private val sessionId: String,
    private val gameId: String
) : () -> String {
    override fun invoke(): String {
        return NativeBridge.DornenorGetAllGameConfig(sessionId, gameId)
    }
}
