/*
 * Holds a nullable GameDto list, defaulting to null, on top of BaseDto.
 */
package com.dornenor.data.model

data class SearchGameListResponseDto(
    val list: List<GameDto>? = null,
) : BaseDto()
