/*
 * Collects the event names and logReason strings shared by MBB logging, and sorts logReason values
 * into pre_migrate fallbacks or not.
 */
package com.dornenor.vpn

/**
 * MBB 相关日志事件名与 logReason 常量。
 */
object MbbEvents {
    const val ELIGIBLE = "MBB_ELIGIBLE"
    const val NATIVE_ACCEPTED = "MBB_NATIVE_ACCEPTED"
    const val PROMOTED = "MBB_PROMOTED_UNDERLYING_REFRESHED"
    /**
     * This is lower-case, unlike the other event names, and isPreMigrateReason does not match it.
     */
    const val DUAL_PATH_PROMOTE_DISABLING = "dual_path_promote_disabling"
    const val CLEAN_PROMOTE_PLATFORM_COMMIT = "MBB_CLEAN_PROMOTE_PLATFORM_COMMIT"
    const val CLEAN_PROMOTE_PLATFORM_ROLLBACK = "MBB_CLEAN_PROMOTE_PLATFORM_ROLLBACK"
    /**
     * Distinct from REJECTED_CELLULAR_MBB_COOLDOWN, which covers the cellular noProbeRx cooldown.
     */
    const val REJECTED_CLEAN_PROMOTE_COOLDOWN = "MBB_REJECTED_CLEAN_PROMOTE_COOLDOWN"
    const val ABSORB_PENDING_IN_FLIGHT = "MBB_ABSORB_PENDING_IN_FLIGHT"
    const val REJECTED_DISABLING_FAST_WINDOW = "MBB_REJECTED_DISABLING_FAST_WINDOW"
    const val PRE_MIGRATE_SKIPPED = "MBB_PRE_MIGRATE_SKIPPED"
    const val REJECTED_FALLBACK_L0 = "MBB_REJECTED_FALLBACK_L0"
    const val SOCKET_READY = "MBB_SOCKET_READY"
    /**
     * Uses the A0_ prefix instead of MBB_.
     */
    const val DISABLING_FAST_L0_PREP = "A0_DISABLING_FAST_L0_PREP"
    /** 蜂窝 MBB 抖动冷却拒绝 */
    const val REJECTED_CELLULAR_MBB_COOLDOWN = "MBB_REJECTED_CELLULAR_COOLDOWN"

    /** pre_migrate 兜底类 logReason */
    const val REASON_PRE_MIGRATE_ON_LOSING = "pre_migrate_on_losing"
    /**
     * This and the other two pre_migrate constants also pass the prefix test in
     * isPreMigrateReason.
     */
    const val REASON_PRE_MIGRATE_WIFI_UNVALIDATED = "pre_migrate_wifi_unvalidated"
    const val REASON_PRE_MIGRATE_WIFI_DISABLING = "pre_migrate_wifi_disabling"
    /**
     * isPreMigrateReason returns false for this value, and also for an empty string.
     */
    const val REASON_DEFAULT_PHYSICAL_CHANGED = "default_physical_changed"

    /**
     * pre_migrate_* 兜底 logReason 判定：已知的 REASON_PRE_MIGRATE_* 常量，
     * 或任意以 `pre_migrate_` 开头的 logReason。
     */
    fun isPreMigrateReason(logReason: String): Boolean =
        logReason == REASON_PRE_MIGRATE_ON_LOSING ||
            logReason == REASON_PRE_MIGRATE_WIFI_UNVALIDATED ||
            logReason == REASON_PRE_MIGRATE_WIFI_DISABLING ||
            logReason.startsWith("pre_migrate_")
}
