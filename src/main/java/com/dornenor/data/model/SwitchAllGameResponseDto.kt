/*
 * Pairs a game list with a list token, extending BaseDto.
 */
package com.dornenor.data.model

data class SwitchAllGameResponseDto(
    val gameList: List<GameDto>? = null,
    val list_token: String? = null
) : BaseDto()
