package com.dornenor.vpn

// 通道信息
data class TunnelPayload(
    val tunnelId: Long = 0L,
    val areaId: String = "",
    val serverIds: List<String> = emptyList(),
)
