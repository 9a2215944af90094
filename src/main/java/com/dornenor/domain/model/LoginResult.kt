package com.dornenor.domain.model

/**
 * 登录结果
 */
data class LoginResult(
    val sessionId: String = "",
    val userId: String = "",
    val phone: String = "",
    val nickname: String = "",
    val avatar: String = "",
    val isVip: Boolean = false,
    val vipExpireTime: String = "",
    val listToken: String = "",
    val packageName: String = "",
    val packageType: String = "",
    val endTime: Long = 0L,
    val isBind: Boolean = false,
    val closeVideo: Boolean = false,
)
