/*
 * Connection calls as suspend functions returning CallResult: connect to a game's server (giving
 * the connection info), disconnect from it, and kick the account's other connected device.
 */
package com.dornenor.domain.repository

import com.dornenor.core.result.CallResult
import com.dornenor.domain.model.VpnConnectionInfo

interface VpnRepository {
    suspend fun connectServer(sessionId: String, gameId: String, serverId: String): CallResult<VpnConnectionInfo?>
    suspend fun disconnectServer(sessionId: String, serverId: String): CallResult<Boolean>
    suspend fun kickConnectedUser(sessionId: String, gameId: String, serverId: String): CallResult<Boolean>
}
