/*
 * Decides whether a network change may take the make-before-break path. It checks an Input
 * snapshot against ordered gates and returns the first failing Decision, or Eligible when every
 * gate passes. Nothing is stored, so callers gather all flags before calling evaluate.
 */
package com.dornenor.vpn

/**
 * 换网时是否可走 make-before-break 的纯决策。
 */
object MakeBeforeBreakDecision {
    enum class Decision {
        Eligible,
        NotRunning,
        ForbiddenReason,
        OldNetworkMissing,
        OldNetworkNotValidated,
        SameNetwork,
        NewNetworkNotValidated,
        SocketSwapInFlight,
    }

    data class Input(
        val isRunning: Boolean,
        val logReason: String,
        val oldNetworkHandle: Long?,
        val oldNetworkValidated: Boolean,
        val newNetworkHandle: Long,
        val newNetworkValidated: Boolean,
        val socketSwapInFlight: Boolean,
    )

    /**
     * Matching is by prefix or substring, so "network_lost_x" or any reason containing
     * "socket_error" is forbidden, while "path_degraded" must match exactly or be followed by an
     * underscore.
     */
    private fun isForbiddenReason(logReason: String): Boolean {
        return logReason == "network_lost" ||
            logReason.startsWith("network_lost_") ||
            logReason.contains("poll_timeout") ||
            logReason.contains("socket_error") ||
            logReason == "path_degraded" ||
            logReason.startsWith("path_degraded_")
    }

    /**
     * The first failing check wins, so a stopped service reports NotRunning even when its reason
     * is forbidden, and SameNetwork is reported before either validation flag is read.
     */
    fun evaluate(input: Input): Decision {
        if (!input.isRunning) return Decision.NotRunning
        if (isForbiddenReason(input.logReason)) return Decision.ForbiddenReason
        val old = input.oldNetworkHandle ?: return Decision.OldNetworkMissing
        if (old == input.newNetworkHandle) return Decision.SameNetwork
        // 预 MIGRATE 原因下，不把 oldNetworkValidated=false 当作硬门槛。
        if (!input.oldNetworkValidated && !MbbEvents.isPreMigrateReason(input.logReason)) {
            return Decision.OldNetworkNotValidated
        }
        if (!input.newNetworkValidated) return Decision.NewNetworkNotValidated
        if (input.socketSwapInFlight) return Decision.SocketSwapInFlight
        return Decision.Eligible
    }
}
