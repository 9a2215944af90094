package com.dornenor.vpn.recovery

/**
 * 评估路径变更决策时的最小快照。
 */
data class PathChangeInput(
    val wifiLive: Boolean,
    val cellLive: Boolean,
    val sharedHealthy: Boolean,
    val bindHandle: Long,
    val soleLiveHandle: Long,
    val source: String = "",
)
