/*
 * Carries a nullable server_list of ServerTypeDto entries, defaulting to null, and extends
 * BaseDto.
 */
package com.dornenor.data.model

data class ServerListResponseDto(
    val server_list: List<ServerTypeDto>? = null,
) : BaseDto()
