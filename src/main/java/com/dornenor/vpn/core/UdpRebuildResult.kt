package com.dornenor.vpn.core

/**
 * UDP 平面重建执行器的返回结果。
 */
data class UdpRebuildResult(
    val kind: UdpRebuildResultKind,
    val epoch: Long = 0L,
    val detail: String = "",
)
