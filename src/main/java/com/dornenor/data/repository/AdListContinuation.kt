/*
 * Adds getAdList to AppConfigRepositoryImpl. It sends getAdList with no parameters, parses the
 * reply into AdListResponseDto and maps a success through AdListMapper.
 */
package com.dornenor.data.repository

import com.dornenor.data.api.GetAdListTask
import com.dornenor.data.model.AdListResponseDto
import com.dornenor.data.parser.ResponseParser

internal suspend fun AppConfigRepositoryImpl.requestAdList() =
  ResponseParser.parse(api.invokeApi("getAdList", emptyMap(), GetAdListTask), AdListResponseDto::class.java)
    .map(AdListMapper::invoke)
