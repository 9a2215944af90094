/*
 * Runs cancelOrder inside runCatching, so any exception it throws returns as a failed Result.
 */
package com.dornenor.feature.speed

internal class DisconnectServerCall(
    private val model: GameDetailViewModel,
    private val sessionId: String,
    private val serverId: String
) {
    suspend fun invoke() = runCatching {
        model.accelRepository.cancelOrder(sessionId, serverId)
    }
}
