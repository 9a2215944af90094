package com.dornenor.vpn

/**
 * 启动准备阶段保存的请求快照。
 */
data class PreparedStartSnapshot(
    val leaseToken: Long = 0L,
    val request: AccelerationStartRequest = AccelerationStartRequest(),
    /** 存入时的墙钟时间（毫秒），用于 TTL 判定。 */
    val savedAtWallMs: Long = 0L
)
