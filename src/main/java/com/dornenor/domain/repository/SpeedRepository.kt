/*
 * Declares the acceleration flow as suspend calls returning Result: fetching games, nodes, servers
 * and areas, then starting, polling and stopping a speed-up for a game id.
 */
package com.dornenor.domain.repository

import com.dornenor.core.result.Result
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.GameServerNode
import com.dornenor.domain.model.SpeedStatus

interface SpeedRepository {
    suspend fun fetchGameList(): Result<List<Game>>
    suspend fun queryNodes(ids: String, userType: String, isP2p: String): Result<List<GameServerNode>>
    suspend fun fetchServerList(pid: String): Result<List<GameServerNode>>
    /**
     * Servers travel as one String, and the started result may be null.
     */
    suspend fun startSpeedUp(
        gid: String, servers: String,
    ): Result<String?>
    suspend fun fetchAreas(gid: String): Result<List<GameServerNode>>
    suspend fun fetchSpeedStatus(gid: String, isLogOrFinish: String): Result<SpeedStatus>
    suspend fun stopSpeedUp(gid: String): Result<Unit>
}
