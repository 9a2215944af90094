/*
 * Extends BaseDto with ad_list, a nullable list of ad entries.
 */
package com.dornenor.data.model

data class AdListResponseDto(
    val ad_list: List<AdListItemDto>? = null
) : BaseDto()
