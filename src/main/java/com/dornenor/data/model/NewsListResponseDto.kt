/*
 * Carries a nullable list of NewsDto items alongside what BaseDto supplies; the list defaults to
 * null when not given.
 */
package com.dornenor.data.model

data class NewsListResponseDto(
    val list: List<NewsDto>? = null
) : BaseDto()
