/*
 * Carries an optional BannerDto list and a ran_num string alongside BaseDto's type, msg and
 * timestamp.
 */
package com.dornenor.data.model

data class BannerResponseDto(
    val items: List<BannerDto>? = null,
    val ran_num: String? = null,
) : BaseDto()
