package com.dornenor.vpn.core

/** 绑定 socket 的结果。 */
data class BoundSocketResult(
    val ok: Boolean,
    val socketToken: Long,
    val error: String? = null,
)
