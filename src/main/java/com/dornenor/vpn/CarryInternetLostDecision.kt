/*
 * Decides whether an onLost event on the CARRY network should be ignored or should open L0, using
 * only a plain snapshot of flags.
 */
package com.dornenor.vpn

/**
 * CARRY `onLost` 纯决策（不依赖 Android）。
 *
 * **硬 invariant**：任何 `hasInternet` 一律 [Action.Ignore]，绝不 [Action.OpenL0]。
 *
 * 仅在"CARRY 活跃 + 无网 + 非硬断 + 没 dual-QUIC 准备 + 没备援"时放行 `L0`。
 */
object CarryInternetLostDecision {
    enum class Action {
        /** 不下手。 */
        Ignore,

        /** 放行 L0。 */
        OpenL0,
    }

    data class Input(
        /** CARRY 生命周期活跃。 */
        val isCurrentCarry: Boolean,
        /** 硬断已确认。 */
        val hardBreakActive: Boolean,
        /** 当前 carry 网络仍有 internet 能力。 */
        val hasInternet: Boolean,
        /** 已有其他 validated 网络作备援。 */
        val hasAlternateValidated: Boolean,
        /** dual-QUIC 处于准备或就绪状态。 */
        val dualQuicPrepareOrReady: Boolean,
    )

    /**
     * Every guard returns the same Ignore, so their order does not change the result. For example,
     * hasInternet true with all other blockers false still stops at the second check.
     */
    fun evaluate(input: Input): Action {
        if (!input.isCurrentCarry) return Action.Ignore
        if (input.hasInternet) return Action.Ignore
        if (input.hardBreakActive) return Action.Ignore
        if (input.dualQuicPrepareOrReady) return Action.Ignore
        if (input.hasAlternateValidated) return Action.Ignore
        return Action.OpenL0
    }
}
