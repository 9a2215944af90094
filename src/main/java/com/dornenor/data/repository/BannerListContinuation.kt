/*
 * Adds getBannerList to AppConfigRepositoryImpl. It sends getBannerList with no parameters, parses
 * the reply into BannerResponseDto and maps a success through BannerMapper.
 */
package com.dornenor.data.repository

import com.dornenor.data.api.GetBannerTask
import com.dornenor.data.model.BannerResponseDto
import com.dornenor.data.parser.ResponseParser

internal suspend fun AppConfigRepositoryImpl.requestBannerList() =
  ResponseParser.parse(api.invokeApi("getBannerList", emptyMap(), GetBannerTask), BannerResponseDto::class.java)
    .map(BannerMapper::invoke)
