/*
 * Holds an account's profile, VIP and session fields, each defaulting to an empty value when not
 * supplied.
 */
package com.dornenor.domain.model

data class User(
    val id: String = "",
    val phone: String = "",
    val nickname: String = "",
    val avatar: String = "",
    val isVip: Boolean = false,
    val vipExpireTime: String = "",
    val sessionId: String = "",
    val accountName: String = "",
    val packageName: String = "",
    val packageType: String = "",
    val closeVideo: String? = null
) {
    /**
     * Falls back from nickname to accountName to phone, e.g. empty nickname and accountName yields
     * the phone.
     */
    val username: String get() = nickname.ifEmpty { accountName.ifEmpty { phone } }
}
