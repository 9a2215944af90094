/*
 * Runs a FetchStopResult call limited to three seconds and only logs the outcome. Neither a
 * timeout nor a failure is rethrown to the caller.
 */
package com.dornenor.feature.speed

import android.util.Log
import com.dornenor.domain.repository.VpnRepository
import kotlinx.coroutines.withTimeoutOrNull

internal class DisconnectServer(
        private val repository: VpnRepository,
        private val serverId: String,
        private val sessionId: String
) {
    suspend fun disconnect() {
        // withTimeoutOrNull yields null once 3000 ms pass, and the first branch below treats that
        // null as a timeout.
        val result = withTimeoutOrNull(3000L) {
            FetchStopResult(repository, sessionId, serverId).fetch()
        }
        when {
            result == null -> Log.w("GameDetailVM", "GameDetail disconnectServer timeout serverId=$serverId")
            result.isFailure -> Log.w("GameDetailVM", "GameDetail disconnectServer failed serverId=$serverId error=${result.exceptionOrNull()?.message}")
            else -> Unit
        }
    }
}
