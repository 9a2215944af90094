/*
 * Implements GameRepository on top of ApiService, with every call wrapped in
 * runRepositoryWorkOnDefault. Each method builds a parameter map and a matching task object from the same values, passes both to
 * invokeApi, then parses the response into a DTO and maps it to domain types. When adding a
 * parameter, keep the map and the task in step. fetchGameList and searchGames delegate to
 * switchAllGameRequest and searchGamesRequest instead.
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
import com.dornenor.domain.model.RankItem
import com.dornenor.domain.repository.GameRepository

class GameRepositoryImpl(
    private val api: ApiService,
) : GameRepository {

    /**
     * Takes no session id, and the whole fetch is handed to switchAllGame.
     */
    override suspend fun fetchGameList(): CallResult<List<Game>> {
        return runRepositoryWorkOnDefault {
            switchAllGameRequest(api)
        }
    }

    override suspend fun getGameInfo(sessionId: String, gameId: String, areaId: String): CallResult<Game> {
        return runRepositoryWorkOnDefault {
            val listToken = ""
            val response = api.invokeApi(
                method = "getGameInfoById",
                params = mapOf("sessionId" to sessionId, "gameId" to gameId, "areaId" to areaId, "listToken" to listToken),
                action = GetGameInfoByIdTask(sessionId, gameId, areaId, listToken),
            )
            // The raw response is stored on the mapped Game through copy, so callers get both the
            // parsed fields and the reply.
            ResponseParser.parse(response, GameInfoResponseDto::class.java).map { it.toDomain().copy(rawGameInfoJson = response) }
        }
    }

    override suspend fun getHotGames(sessionId: String): CallResult<List<Game>> {
        return runRepositoryWorkOnDefault {
            val response = api.invokeApi(
                method = "getHotGames",
                params = mapOf("sessionId" to sessionId),
                action = HotGameListTask(sessionId),
            )
            // Parses the response as a list of GameDto and maps each element, keeping their order.
            ResponseParser.parseList(response, GameDto::class.java).map { list -> list.map { it.toDomain() } }
        }
    }

    /**
     * Calls searchGames with the session, the game name, two empty arguments, page "1" and
     * Int.MAX_VALUE as the page size text.
     */
    override suspend fun searchGames(sessionId: String, gameName: String): CallResult<List<Game>> {
        return runRepositoryWorkOnDefault {
            // First page with no practical size limit
            searchGamesRequest(api, sessionId, gameName, "", "", "1", "2147483647")
        }
    }

    override suspend fun getServerList(sessionId: String): CallResult<List<GameServerNode>> {
        return runRepositoryWorkOnDefault {
            val response = api.invokeApi(
                method = "getServerList",
                params = mapOf("sessionId" to sessionId),
                action = ServerListCall(sessionId),
            )
            // toServerNodes turns the single ServerListResponseDto into the list of nodes.
            ResponseParser.parse(response, ServerListResponseDto::class.java).map { it.toServerNodes() }
        }
    }

    override suspend fun getAllGames(sessionId: String, listToken: String): CallResult<GameListConfig> {
        return runRepositoryWorkOnDefault {
            val response = api.invokeApi(
                method = "getAllGameConfig",
                params = mapOf("sessionId" to sessionId, "listToken" to listToken),
                action = GetAllGameConfigTask(sessionId, listToken),
            )
            ResponseParser.parse(response, GameListConfigDto::class.java).map { it.toDomain() }
        }
    }

    override suspend fun getRankList(rankId: String): CallResult<List<RankItem>> {
        return runRepositoryWorkOnDefault {
            // Always asks for page "1", which goes into both the params and RankListCall, while
            // the limit "10" is sent only in the params.
            val page = "1"
            val response = api.invokeApi(
                method = "getRankList",
                params = mapOf("rankId" to rankId, "page" to page, "limit" to "10"),
                action = RankListCall(rankId, page),
            )
            // toDomain numbers the listed games as rank items, from 1.
            ResponseParser.parse(response, RankResponseDto::class.java).map { it.toDomain() }
        }
    }
}
