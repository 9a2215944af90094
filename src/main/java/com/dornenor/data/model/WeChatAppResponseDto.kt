/*
 * Carries WeChat app-payment parameters as nullable strings; because "package" is a Kotlin
 * keyword, @SerializedName maps that JSON key onto packageX, separate from packagestr.
 */
package com.dornenor.data.model

import com.google.gson.annotations.SerializedName

data class WeChatAppResponseDto(
    @SerializedName("package")
    val packageX: String? = null,
    val packagestr: String? = null,
    val appid: String? = null,
    val sign: String? = null,
    val partnerid: String? = null,
    val prepayid: String? = null,
    val noncestr: String? = null,
    val timestamp: String? = null
)
