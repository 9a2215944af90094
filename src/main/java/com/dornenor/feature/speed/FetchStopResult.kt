/*
 * Wraps repository.connect for the given session and server in runCatching, so a thrown exception
 * comes back as a failed Result instead of propagating.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.repository.VpnRepository

internal class FetchStopResult(
    private val repository: VpnRepository,
    private val sessionId: String,
    private val serverId: String
) {
    suspend fun fetch() = runCatching {
        repository.disconnectServer(
            sessionId,
            serverId
        )
    }
}
