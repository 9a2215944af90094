/*
 * Performs one tools request by sending getTools with the platform as its only parameter, along
 * with a ToolsCall for that platform. It returns the response as parsed by
 * ResponseParser.parseRaw.
 */
package com.dornenor.data.repository

import com.dornenor.core.result.CallResult
import com.dornenor.data.api.ApiService
import com.dornenor.data.api.ToolsCall
import com.dornenor.data.parser.ResponseParser

internal class ToolsRequestLambda(
    private val api: ApiService,
    private val platform: String
) : suspend () -> CallResult<String> {
    override suspend fun invoke(): CallResult<String> {
        val params = mapOf("platform" to platform)
        val rawResponse = api.invokeApi("getTools", params, ToolsCall(platform))
        return ResponseParser.parseRaw(rawResponse)
    }
}
