/*
 * Holds session, game id, curtime and sign for the native game-info call, which is made only on
 * invoke. A request named getGameInfoById gets SHORT priority in ApiService.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class GetGameInfoByIdTask(
    private val sessionId: String,
    private val gameId: String,
    private val curtime: String,
    private val sign: String
) : () -> String {
    override fun invoke(): String {
        return NativeBridge.DornenorGetGameInfoById(sessionId, gameId, curtime, sign)
    }
}
