/*
 * Adapts the API into the cache's fetcher function, running each platform's tools request through
 * runRepositoryWorkOnDefault.
 */
package com.dornenor.data.repository

import com.dornenor.core.result.CallResult
import com.dornenor.data.api.ApiService

internal class ToolsFetchLambda(
    private val api: ApiService
) : suspend (String) -> CallResult<String> {
    override suspend operator fun invoke(platform: String): CallResult<String> {
        return runRepositoryWorkOnDefault(ToolsRequestLambda(api, platform))
    }
}
