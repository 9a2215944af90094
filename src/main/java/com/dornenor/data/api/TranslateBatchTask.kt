/*
 * Carries session, game, curtime, sign and both texts for the native batch-translation call, which
 * runs only on invoke. A request queued under the name translateBatch gets SHORT priority in
 * ApiService.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class TranslateBatchTask(
    private val sessionId: String,
    private val gameId: String,
    private val curtime: String,
    private val sign: String,
    private val originalText: String,
    private val viewText: String
) : () -> String {
    override fun invoke(): String {
        return NativeBridge.DornenorTranslateBatch(sessionId, gameId, curtime, sign, originalText, viewText)
    }
}
