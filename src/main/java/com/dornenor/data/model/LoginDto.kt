/*
 * Login result carrying user, session, package and server-list data, with every field nullable and
 * null by default.
 */
package com.dornenor.data.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class LoginDto(
    val user_id: String? = null,
    val session_id: String? = null,
    val username: String? = null,
    val account: String? = null,
    val nickName: String? = null,
    val list_token: String? = null,
    val package_id: String? = null,
    val package_type: String? = null,
    val package_name: String? = null,
    val remaining_time: String? = null,
    val end_time: JsonElement? = null,
    val is_bind: Int? = null,
    val close_video: Int? = null,
    val server_list: List<ServerTypeDto>? = null,
    @SerializedName(value = "head_url", alternate = ["avatar", "headUrl"])
    val head_url: String? = null
) : BaseDto()
