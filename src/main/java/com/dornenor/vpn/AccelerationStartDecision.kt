package com.dornenor.vpn

/**
 * 独占 VPN 会话的启动决策。
 *
 * ALLOW 表示没有会话租约，可以继续启动。
 * ALREADY_OWNED 表示同一游戏 ID 已持有会话。
 * REJECTED_BY_OTHER_SESSION 表示会话由其他游戏持有（或游戏 ID 为空），拒绝启动。 */
enum class AccelerationStartDecision {
    /**
     * Returned only when there is no session lease.
     */
    ALLOW,
    ALREADY_OWNED,
    REJECTED_BY_OTHER_SESSION,
}
