/*
 * Classifies a log reason as a forbidden carrier bypass, and the first matching branch decides the
 * result.
 */
package com.dornenor.vpn

/**
 * 判定日志原因是否属于被禁止的载体旁路触发。
 *
 * `carrier_rebuild_` 前缀的原因仅在以 `_after_failed` 结尾时允许。
 */
object OpenL0TriggerPolicy {
    fun isForbiddenCarrierBypass(logReason: String): Boolean =
        when {
            logReason == "soft_hot_replace" -> true
            logReason == "carrier_rebuild_soft_recover" -> true
            // This runs before the next branch, so carrier_rebuild_soft_recover_after_failed is
            // still forbidden.
            logReason.startsWith("carrier_rebuild_soft_recover") -> true
            logReason.startsWith("carrier_rebuild_") ->
                !logReason.endsWith("_after_failed")
            else -> false
        }
}
