/*
 * Holds a user's profile fields as nullable strings that default to null, on top of BaseDto;
 * package end time and flags stay unparsed text.
 */
package com.dornenor.data.model

data class UserInfoDto(
    val user_id: String? = null,
    val tel: String? = null,
    val username: String? = null,
    val nickname: String? = null,
    val head_url: String? = null,
    val package_name: String? = null,
    val package_type: String? = null,
    val package_end_time: String? = null,
    val close_video: String? = null
) : BaseDto()
