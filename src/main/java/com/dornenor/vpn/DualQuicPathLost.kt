/*
 * Picks one decision for a path-lost event from the sticky primary and secondary handles and the
 * secondary's progress. evaluate depends only on its Input and keeps no state, so it can be called
 * in any order.
 */
package com.dornenor.vpn

/**
 * lost(H) 决策纯逻辑(无 Android 依赖,可单测)。
 * 按 lost(H) 选择唯一动作:
 *   AbandonBKeepA(丢 B/继续 A)、CutoverToB(B 已就绪,立即切换)、
 *   WaitForB(B 在飞,等 B)、ContinueNormal(常规路由)。
 */
object DualQuicPathLost {

    enum class Decision {
        AbandonBKeepA,
        CutoverToB,
        WaitForB,
        ContinueNormal,
    }

    data class Input(
        val lostHandle: Long,
        val stickyPrimaryHandle: Long?,
        val stickySecondaryHandle: Long?,
        val dualInFlight: Boolean,
        val secondaryReady: Boolean,
        val stickyPrimaryStillValidated: Boolean,
    )

    /**
     * Checks run in order and the first match wins. For example, lost=5, primary=5,
     * secondaryReady=false and dualInFlight=true gives WaitForB.
     */
    fun evaluate(input: Input): Decision {
        // 没有 B 路径参与时走常规处理
        if (!input.dualInFlight && !input.secondaryReady && input.stickySecondaryHandle == null) {
            return Decision.ContinueNormal
        }
        val stickyPrimaryIsLost = input.stickyPrimaryHandle?.let { it == input.lostHandle } ?: false
        if (stickyPrimaryIsLost) {
            return when {
                input.secondaryReady -> Decision.CutoverToB
                input.dualInFlight -> Decision.WaitForB
                else -> Decision.ContinueNormal
            }
        }
        val stickySecondaryIsLost = input.stickySecondaryHandle?.let { it == input.lostHandle } ?: false
        /**
         * This line is reached only when the primary is not the lost handle, so it is true exactly
         * when a primary handle exists.
         */
        val stickyPrimaryMovedOff = input.stickyPrimaryHandle?.let { it != input.lostHandle } ?: false
        if (!stickySecondaryIsLost && !stickyPrimaryMovedOff) {
            return Decision.ContinueNormal
        }
        /**
         * Here a false stickyPrimaryMovedOff means there is no primary handle. A lost secondary
         * then gives AbandonBKeepA only if stickyPrimaryStillValidated is true.
         */
        return if (!input.stickyPrimaryStillValidated && !stickyPrimaryMovedOff) {
            Decision.ContinueNormal
        } else {
            Decision.AbandonBKeepA
        }
    }
}
