/*
 * Fetches the whole game list with the switchAllGame action, which sends no parameters.
 */
package com.dornenor.data.repository

import com.dornenor.core.result.CallResult
import com.dornenor.data.api.ApiService
import com.dornenor.data.api.SwitchAllGameTask
import com.dornenor.data.model.SwitchAllGameResponseDto
import com.dornenor.data.parser.ResponseParser
import com.dornenor.domain.model.Game

/**
 * The parsed SwitchAllGameResponseDto is turned into a List<Game> by SwitchAllGameMapper.
 */
internal suspend fun switchAllGameRequest(api: ApiService): CallResult<List<Game>> =
    ResponseParser.parse(
        api.invokeApi("switchAllGame", emptyMap(), SwitchAllGameTask),
        SwitchAllGameResponseDto::class.java
    ).map(SwitchAllGameMapper)
