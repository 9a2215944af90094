/*
 * Classifies hand-off triggers by mapping a numeric code or a reason string to one kind. fromCode
 * returns OTHER for unknown codes. fromReason tests prefixes in order and falls back to OTHER.
 */
package com.dornenor.vpn

/**
 * 无感 hand-off 触发链分类（粗分）。
 */
enum class HandoffTriggerKind(val code: Int) {
    UNSPECIFIED(0),
    SOCKET_SWAPPED_STABLE(1),
    SOCKET_SWAPPED_UNSTABLE(2),
    SOCKET_SWAP_PENDING(3),
    PLATFORM_WATCHDOG_HOT_REPLACE(4),
    PATH_DEGRADED(5),
    NETWORK_LOST(6),
    NETWORK_SWITCH(7),
    SOFT_B2_KEEP_SETTLE(8),
    IMMEDIATE_SWAP_HANDOFF(9),
    CONTROL_PLANE_DEAD(10),
    PING_ANOMALY_SAME_NET(11),
    CONTROL_FATAL_REARM(12),
    OTHER(255),
    ;

    companion object {
        fun fromCode(code: Int): HandoffTriggerKind =
            entries.firstOrNull { it.code == code } ?: OTHER

        fun fromReason(reason: String): HandoffTriggerKind = when {
            reason.startsWith("control_fatal_rearm") -> CONTROL_FATAL_REARM
            // These watchdog prefixes must be tested before the generic network_lost_ branch
            // below, which would otherwise map them to NETWORK_LOST.
            reason.startsWith("network_lost_kotlin_watchdog_hot_replace") ||
                reason.startsWith("network_lost_direct_network_lost_watchdog") ->
                PLATFORM_WATCHDOG_HOT_REPLACE
            reason.startsWith("socket_swap_pending_") -> SOCKET_SWAP_PENDING
            // This branch comes before the soft_b2 and generic socket_swapped_ branches, so
            // socket_swapped_soft_b2_unstable maps to SOCKET_SWAPPED_UNSTABLE.
            reason.startsWith("socket_swapped_") && reason.endsWith("_unstable") ->
                SOCKET_SWAPPED_UNSTABLE
            reason.startsWith("socket_swapped_soft_b2") -> SOFT_B2_KEEP_SETTLE
            reason.startsWith("socket_swapped_") -> SOCKET_SWAPPED_STABLE
            reason.startsWith("path_degraded") -> PATH_DEGRADED
            // Only the exact word, or network_lost followed by _ or :, matches here; network_lostx
            // falls through to OTHER.
            reason == "network_lost" || reason.startsWith("network_lost_") ||
                reason.startsWith("network_lost:") -> NETWORK_LOST
            reason.startsWith("network_switch") -> NETWORK_SWITCH
            else -> OTHER
        }
    }
}
