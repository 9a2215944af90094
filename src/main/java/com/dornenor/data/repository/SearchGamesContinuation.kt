/*
 * Runs a game search through the API. The six filter and paging strings go out both as a named
 * parameter map and as a SearchGameListTask. The parsed response DTO is then mapped with
 * SearchGameListMapper.
 */
package com.dornenor.data.repository

import com.dornenor.data.api.ApiService
import com.dornenor.data.api.SearchGameListTask
import com.dornenor.data.model.SearchGameListResponseDto
import com.dornenor.data.model.mapper.toDomain
import com.dornenor.data.parser.ResponseParser

/**
 * All values, page and limit included, are passed as strings exactly as given. The task
 * constructor takes gameName before sessionId, unlike the map order.
 */
internal suspend fun searchGamesRequest(
    api: ApiService,
    sessionId: String,
    gameName: String,
    typeName: String,
    classification: String,
    page: String,
    limit: String
) =
    ResponseParser.parse(
        api.invokeApi(
            "searchGames",
            mapOf(
                "sessionId" to sessionId,
                "gameName" to gameName,
                "typeName" to typeName,
                "classification" to classification,
                "page" to page,
                "limit" to limit
            ),
            SearchGameListTask(gameName, sessionId, typeName, classification, page, limit)
        ),
        SearchGameListResponseDto::class.java
    ).map { it.toDomain() }
