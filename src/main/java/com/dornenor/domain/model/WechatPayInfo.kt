/*
 * Carries WeChat Pay request fields, each defaulting to an empty string.
 */
package com.dornenor.domain.model

data class WechatPayInfo(
    val appId: String = "",
    val partnerId: String = "",
    val prepayId: String = "",
    val packageValue: String = "",
    val nonceStr: String = "",
    val timeStamp: String = "",
    val sign: String = ""
)
