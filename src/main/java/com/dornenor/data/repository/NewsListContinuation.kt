/*
 * Loads one page of news through the api of an AppConfigRepositoryImpl. It parses the response as
 * NewsListResponseDto and turns it into domain items with NewsListMapper.
 */
package com.dornenor.data.repository

import com.dornenor.core.result.CallResult
import com.dornenor.data.api.GetNewsListTask
import com.dornenor.data.model.NewsListResponseDto
import com.dornenor.data.parser.ResponseParser
import com.dornenor.domain.model.News

/** Fetches one page of news and maps it to domain models. */
suspend fun getNewsList(repository: AppConfigRepositoryImpl, page: String, limit: String): CallResult<List<News>> {
    // Page and limit stay strings and go unchanged into both the parameter map and
    // GetNewsListTask.
    val response = repository.api.invokeApi(
        "getNewsList", mapOf("page" to page, "limit" to limit),
        GetNewsListTask(page, limit))
    return ResponseParser.parse(response, NewsListResponseDto::class.java).map(NewsListMapper)
}
