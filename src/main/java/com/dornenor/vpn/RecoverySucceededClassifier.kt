/*
 * Sorts a recovery-succeeded event, given its reason and optional message, into kinds such as
 * cutover, hot replace, path degradation, fake settle or legacy promotion. Each check matches
 * exact values or prefixes, and most of them accept a match in either field.
 */
package com.dornenor.vpn

/**
 * 恢复成功事件分类。
 */
object RecoverySucceededClassifier {
    /**
     * Example: reason cutover_to_b_fast matches by prefix, but cutover_to_bx does not.
     */
    fun isCutoverSuccess(reason: String, message: String = ""): Boolean =
        reason == "cutover_to_b" || reason.startsWith("cutover_to_b_") ||
            message == "cutover_to_b" || message.startsWith("cutover_to_b_")

    fun isHotReplaceSuccess(reason: String, message: String = ""): Boolean {
        // hot_replace_dial_ok 不算作热替换成功
        if (reason == "hot_replace_dial_ok" || reason.startsWith("hot_replace_dial_ok")) return false
        // The exclusions run first and this message check uses contains, so a message holding
        // hot_replace_dial_ok anywhere returns false even when the reason is
        // auto_client_hot_replace.
        if (message.contains("hot_replace_dial_ok")) return false
        if (reason == "auto_client_hot_replace" || reason.startsWith("auto_client_hot_replace")) return true
        if (reason.startsWith("network_lost_kotlin_watchdog_hot_replace")) return true
        if (reason.startsWith("controlled_physical_reconnect")) return true
        if (reason.startsWith("physical_reconnect_succeeded")) return true
        if (message == "controlled_physical_reconnect_succeeded") return true
        if (message.startsWith("controlled_physical_reconnect")) return true
        return false
    }

    fun isPathDegraded(reason: String, message: String = ""): Boolean =
        reason == "path_degraded" || reason.startsWith("path_degraded_") ||
            message == "path_degraded" || message.startsWith("path_degraded_")

    /**
     * Only the message is checked here, and there is no reason parameter.
     */
    fun isFakeSettle(message: String): Boolean =
        message == "host_triggered_recovery_settled" ||
            message.startsWith("host_triggered_recovery_settled")

    /**
     * 旧版双路升主（`make_before_break` / `dual_path_promote`）的兼容识别。
     */
    fun isLegacyMbbPromote(reason: String, message: String = ""): Boolean =
        reason == "make_before_break" || reason == "dual_path_promote" ||
            message == "dual_path_promote" || message.startsWith("dual_path_promote")
}
