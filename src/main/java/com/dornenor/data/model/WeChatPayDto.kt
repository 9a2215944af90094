/*
 * Models a pay-order reply holding two nested parameter sets, app_response and response, plus the
 * same parameters at top level. Every field is nullable with a null default, so any of these
 * sources may be absent.
 */
package com.dornenor.data.model

import com.google.gson.annotations.SerializedName

data class WeChatPayDto(
    val app_response: WeChatAppResponseDto? = null,
    val response: WeChatAppResponseDto? = null,
    val notify_url: String? = null,
    val order_code: String? = null,
    @SerializedName("package")
    val packageX: String? = null,
    val packagestr: String? = null,
    val appid: String? = null,
    val sign: String? = null,
    val partnerid: String? = null,
    val prepayid: String? = null,
    val noncestr: String? = null,
    @SerializedName("timestamp")
    val payTimestamp: String? = null
)
