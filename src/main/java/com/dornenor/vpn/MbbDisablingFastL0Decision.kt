/*
 * Maps the Wi-Fi disabling state to one of three actions, and checks a deadline held by the caller
 * that suppresses MBB.
 */
package com.dornenor.vpn

/**
 * Wi-Fi disabling 时的 fast_l0 决策。
 *
 * 未运行或硬断开时忽略；`!= Wi-Fi` 时忽略（以太网/未知不走此分支）。
 * 有已验证的备用网络时准备 fast_l0，否则回退到 pre_migrate MBB。
 *
 * 纯 Kotlin，无 Android 依赖。
 */
object MbbDisablingFastL0Decision {

    /**
     * disabling 观测后阻止 MBB 的窗口长度。
     */
    const val BLOCK_MBB_MS = 2_500L

    enum class Action { Ignore, PrepFastL0, FallbackPreMigrateMbb }

    data class Input(
        val isRunning: Boolean,
        val hardBreakActive: Boolean,
        val currentIsWifi: Boolean,
        val hasAlternateValidated: Boolean
    )

    fun evaluate(input: Input): Action {
        /**
         * A stopped service or an active hard break overrides every other flag, so Ignore is
         * checked first.
         */
        if (!input.isRunning || input.hardBreakActive) return Action.Ignore
        /**
         * Ethernet or unknown current networks are ignored even when a validated alternate exists.
         */
        if (!input.currentIsWifi) return Action.Ignore
        return if (input.hasAlternateValidated) Action.PrepFastL0 else Action.FallbackPreMigrateMbb
    }

    /**
     * 阻止截止时间有效且未过期时视为进行中，返回 true（跳过 MBB）。
     */
    fun shouldBlockMbb(nowElapsedMs: Long, blockUntilElapsedMs: Long): Boolean =
        blockUntilElapsedMs > 0L && nowElapsedMs < blockUntilElapsedMs
}
