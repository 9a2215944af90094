/*
 * Keeps the cellular MBB cooldown rule as pure functions: the caller holds a fail counter via
 * nextFailCount, sets a deadline when shouldArmCooldown is true, and checks that deadline with
 * shouldReject.
 */
package com.dornenor.vpn

/**
 * 蜂窝 MBB 抖动冷却决策。
 *
 * 仅命中"蜂窝目标 × 连续 noProbeRx × 阈值次"才进入冷却；WiFi/以太网目标不触发。
 *
 * 纯函数无 Android 依赖。
 */
object MbbCellularCooldownDecision {

    /** 连续 noProbeRx 达此阈值进入冷却 */
    const val FAIL_THRESHOLD = 2

    /** 默认冷却长度：2 次 noProbeRx 后抑制后续蜂窝 MBB，直至冷却过期 */
    const val COOLDOWN_MS = 5_000L

    /**
     * 仅蜂窝目标评估；冷却截止时间有效且未过期时返回 true（拒绝 MBB）。
     */
    fun shouldReject(
        input: Input
    ): Boolean {
        if (!input.targetIsCellular) return false
        // A deadline of zero or less means no cooldown is armed.
        if (input.cooldownUntilElapsedMs <= 0L) return false
        // The deadline is exclusive: a deadline of 5000 rejects at now 4999 and allows at 5000.
        return input.nowElapsedMs < input.cooldownUntilElapsedMs
    }

    /**
     * 蜂窝目标且 noProbeRx：failCount+1；
     * 非蜂窝或非 noProbeRx 时清零。
     */
    fun nextFailCount(
        targetIsCellular: Boolean,
        verdictNoProbeRx: Boolean,
        previousCount: Int
    ): Int = if (targetIsCellular && verdictNoProbeRx) previousCount + 1 else 0

    /** 连续 noProbeRx 达阈值时下发冷却 deadline */
    fun shouldArmCooldown(failCount: Int): Boolean = failCount >= FAIL_THRESHOLD

    /**
     * Both times must come from the same elapsed clock for the comparison to hold.
     */
    data class Input(
        val targetIsCellular: Boolean,
        val nowElapsedMs: Long,
        val cooldownUntilElapsedMs: Long
    )
}
