/*
 * Decides whether traffic may be moved early off a network reported as losing, and which alternate
 * network handle to target. evaluate checks the gates in a fixed order and returns the first
 * reason that blocks. selectTargetHandle reuses evaluate and picks a target only when the result
 * is Eligible.
 */
package com.dornenor.vpn

object MbbPreMigrateDecision {
    enum class Decision {
        Eligible,
        NotRunning,
        HardBreakActive,
        MbbInFlight,
        SocketSwapInFlight,
        LosingNotCurrent,
        CurrentMissing,
        CurrentNotValidated,
        NoAlternateValidated,
    }

    data class Input(
        val isRunning: Boolean,
        val hardBreakActive: Boolean,
        val mbbInFlight: Boolean,
        val socketSwapInFlight: Boolean,
        val currentNetworkHandle: Long?,
        val losingNetworkHandle: Long,
        val currentNetworkValidated: Boolean,
        val requireCurrentValidated: Boolean = true,
        val alternateValidatedHandles: List<Long>,
    )

    /**
     * Order decides which reason is reported: with isRunning false and hardBreakActive true, the
     * result is NotRunning.
     */
    fun evaluate(input: Input): Decision = when {
        !input.isRunning -> Decision.NotRunning
        input.hardBreakActive -> Decision.HardBreakActive
        input.mbbInFlight -> Decision.MbbInFlight
        input.socketSwapInFlight -> Decision.SocketSwapInFlight
        input.currentNetworkHandle == null -> Decision.CurrentMissing
        input.currentNetworkHandle != input.losingNetworkHandle -> Decision.LosingNotCurrent
        input.requireCurrentValidated && !input.currentNetworkValidated -> Decision.CurrentNotValidated
        /**
         * The current network is excluded from the alternates. With current 5, alternates [5] give
         * NoAlternateValidated, while [5, 9] give Eligible.
         */
        input.alternateValidatedHandles.none { it != input.currentNetworkHandle } -> Decision.NoAlternateValidated
        else -> Decision.Eligible
    }

    fun selectTargetHandle(input: Input): Long? {
        if (evaluate(input) != Decision.Eligible) return null
        val currentNetwork = input.currentNetworkHandle ?: return null
        // Returns the first alternate that differs from the current network, so [5, 9, 12] with
        // current 5 yields 9.
        return input.alternateValidatedHandles.firstOrNull { it != currentNetwork }
    }
}
