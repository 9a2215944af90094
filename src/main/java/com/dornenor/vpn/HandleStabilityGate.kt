/*
 * Decides, without side effects, whether a network handle is stable enough to swap to or to
 * promote. evaluate gives the verdict; isStable, forAttemptSwap and forPromote only reduce it to a
 * Boolean. A validated input is Stable for either purpose. Otherwise AttemptSwap always waits, and
 * Promote needs a nonzero handle, a passing probe and at least STABLE_HANDLE_MS alive.
 */
package com.dornenor.vpn

/**
 * 热替换/升格前的 handle 稳定门控（BoundCandidate）。
 *
 * 方案约束：
 * - AttemptSwap 阶段未 validated 时一律 Waiting。
 * - 须满足：validated 或 (probeOk 且 aliveMs >= [STABLE_HANDLE_MS])。
 */
object HandleStabilityGate {
    const val STABLE_HANDLE_MS = 2500L

    enum class Purpose {
        /** socket swap 触发 */
        AttemptSwap,

        /** 热替换完成后的升格 */
        Promote,
    }

    enum class Decision {
        Stable,
        Waiting,
    }

    data class Input(
        val networkHandle: Long?,
        val validated: Boolean,
        val observedAliveMs: Long,
        val probeOk: Boolean,
        val transport: String = "OTHER",
    )

    /** 纯判定入口。 */
    fun evaluate(
        input: Input,
        purpose: Purpose = Purpose.Promote,
    ): Decision {
        if (input.validated) return Decision.Stable
        if (purpose == Purpose.AttemptSwap) {
            // 触发 swap 允许尚无 handle；是否稳定在 Promote 再判。
            return Decision.Waiting
        }
        val handle = input.networkHandle ?: return Decision.Waiting
        if (handle == 0L) return Decision.Waiting
        if (!input.probeOk) return Decision.Waiting
        /**
         * The bound is inclusive: with probeOk, 2499 ms alive gives Waiting and 2500 ms gives
         * Stable.
         */
        if (input.observedAliveMs < STABLE_HANDLE_MS) return Decision.Waiting
        return Decision.Stable
    }

    fun isStable(
        input: Input,
        purpose: Purpose = Purpose.Promote,
    ): Boolean = evaluate(input, purpose) == Decision.Stable

    fun forAttemptSwap(input: Input): Boolean = isStable(input, Purpose.AttemptSwap)

    fun forPromote(input: Input): Boolean = isStable(input, Purpose.Promote)
}
