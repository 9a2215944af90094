/*
 * News item whose fields are all nullable and null by default, extending BaseDto.
 */
package com.dornenor.data.model

data class NewsDto(
    val id: String? = null,
    val title: String? = null,
    val content: String? = null,
    val add_time: String? = null
) : BaseDto()
