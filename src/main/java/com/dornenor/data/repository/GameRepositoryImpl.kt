/*
 * Implements GameRepository on top of ApiService, with every call wrapped in safeApiCall. Each
 * method builds a parameter map and a matching task object from the same values, passes both to
 * invokeApi, then parses the response into a DTO and maps it to domain types. When adding a
 * parameter, keep the map and the task in step. fetchGameList and startAcceleration delegate to
 * switchAllGame and searchGames instead.
 */
package com.dornenor.data.repository

import com.dornenor.core.result.CallResult
import com.dornenor.data.api.ApiService
import com.dornenor.data.api.GetAllGameConfigTask
import com.dornenor.data.api.GetGameInfoByIdTask
import com.dornenor.data.api.HotGameListTask
import com.dornenor.data.api.RankListCall
import com.dornenor.data.api.ServerListCall
import com.dornenor.data.model.GameDto
import com.dornenor.data.model.GameInfoResponseDto
import com.dornenor.data.model.GameListConfigDto
import com.dornenor.data.model.RankResponseDto
import com.dornenor.data.model.ServerListResponseDto
import com.dornenor.data.model.mapper.toDomain
import com.dornenor.data.model.mapper.toServerNodes
import com.dornenor.data.parser.ResponseParser
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.GameListConfig
import com.dornenor.domain.model.GameServerNode
import com.dornenor.domain.repository.GameRepository

class GameRepositoryImpl(
    private val api: ApiService,
) : GameRepository {

    /**
     * Takes no session id, and the whole fetch is handed to switchAllGame.
     */
    override suspend fun fetchGameList(): CallResult<List<Game>> {
        return safeApiCall {
            switchAllGame()
        }
    }

    override suspend fun getGameInfo(sessionId: String, gameId: String, areaId: String): CallResult<Game> {
        return safeApiCall {
            val listToken = ""
            val response = api.invokeApi(
                endpoint = "getGameInfoById",
                params = mapOf("sessionId" to sessionId, "gameId" to gameId, "areaId" to areaId, "listToken" to listToken),
                task = GetGameInfoByIdTask(sessionId, gameId, areaId, listToken),
            )
            // The raw response is stored on the mapped Game through copy, so callers get both the
            // parsed fields and the reply.
            ResponseParser.parse(response, GameInfoResponseDto::class.java).map { it.toDomain().copy(rawResponse = response) }
        }
    }

    override suspend fun getHotGames(sessionId: String): CallResult<List<Game>> {
        return safeApiCall {
            val response = api.invokeApi(
                endpoint = "getHotGames",
                params = mapOf("sessionId" to sessionId),
                task = HotGameListTask(sessionId),
            )
            // Parses the response as a list of GameDto and maps each element, keeping their order.
            ResponseParser.parseList(response, GameDto::class.java).map { list -> list.map { it.toDomain() } }
        }
    }

    /**
     * Calls searchGames with the session, the game name, two empty arguments, page "1" and
     * Int.MAX_VALUE as the page size text.
     */
    override suspend fun startAcceleration(sessionId: String, gameName: String): CallResult<List<Game>> {
        return safeApiCall {
            // First page with no practical size limit
            searchGames(sessionId, gameName, "", "", "1", "2147483647")
        }
    }

    override suspend fun getServerList(sessionId: String): CallResult<List<GameServerNode>> {
        return safeApiCall {
            val response = api.invokeApi(
                endpoint = "getServerList",
                params = mapOf("sessionId" to sessionId),
                task = ServerListCall(sessionId),
            )
            // toServerNodes turns the single ServerListResponseDto into the list of nodes.
            ResponseParser.parse(response, ServerListResponseDto::class.java).map { it.toServerNodes() }
        }
    }

    override suspend fun getAllGames(sessionId: String, listToken: String): CallResult<GameListConfig> {
        return safeApiCall {
            val response = api.invokeApi(
                endpoint = "getAllGameConfig",
                params = mapOf("sessionId" to sessionId, "listToken" to listToken),
                task = GetAllGameConfigTask(sessionId, listToken),
            )
            ResponseParser.parse(response, GameListConfigDto::class.java).map { it.toDomain() }
        }
    }

    override suspend fun getRankList(rankId: String): CallResult<List<Game>> {
        return safeApiCall {
            // Always asks for page "1", which goes into both the params and RankListCall, while
            // the limit "10" is sent only in the params.
            val page = "1"
            val response = api.invokeApi(
                endpoint = "getRankList",
                params = mapOf("rankId" to rankId, "page" to page, "limit" to "10"),
                task = RankListCall(rankId, page),
            )
            // RankListMapper.map turns the whole RankResponseDto into the game list.
            ResponseParser.parse(response, RankResponseDto::class.java).map { RankListMapper.map(it) }
        }
    }
}
