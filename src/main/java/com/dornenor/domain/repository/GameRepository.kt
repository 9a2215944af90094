/*
 * Declares suspending game calls: the whole game list, the game catalogue with its categories, the
 * hot games, a search by name, the server nodes, one game's details and a leaderboard.
 */
package com.dornenor.domain.repository

interface GameRepository {
    suspend fun fetchGameList(): com.dornenor.core.result.CallResult<List<com.dornenor.domain.model.Game>>

    suspend fun getAllGames(sessionId: String, listToken: String): com.dornenor.core.result.CallResult<com.dornenor.domain.model.GameListConfig>

    suspend fun getHotGames(sessionId: String): com.dornenor.core.result.CallResult<List<com.dornenor.domain.model.Game>>

    suspend fun searchGames(sessionId: String, gameName: String): com.dornenor.core.result.CallResult<List<com.dornenor.domain.model.Game>>

    suspend fun getServerList(sessionId: String): com.dornenor.core.result.CallResult<List<com.dornenor.domain.model.GameServerNode>>

    suspend fun getGameInfo(sessionId: String, gameId: String, areaId: String): com.dornenor.core.result.CallResult<com.dornenor.domain.model.Game>

    suspend fun getRankList(rankId: String): com.dornenor.core.result.CallResult<List<com.dornenor.domain.model.RankItem>>
}
