/*
 * Pure helpers for heartbeat handling: parseResponse turns raw JSON into a HeartbeatResponse,
 * isLogout reads its type, and shouldStopForLogout decides whether the logout applies now. Failed
 * main-tunnel statuses may request expedited checks, which canTriggerExpeditedCheck rate-limits,
 * while isOverdue and remainingWaitMs time the regular heartbeats.
 */
package com.dornenor.vpn

import com.dornenor.vpn.core.CoreTunnelStatus
import org.json.JSONObject

/**
 * 心跳响应里的登出信号解析，保持纯函数契约。
 */
internal object HeartbeatLogoutPolicy {
    const val HEARTBEAT_INTERVAL_MS = 300_000L
    // Failure-triggered expedited checks must never run more often than every 5 seconds.
    const val MIN_EXPEDITED_CHECK_INTERVAL_MS = 5_000L

    private fun orNullIfBlank(value: String?): String? = value?.trim()?.takeIf { it.isNotBlank() }

    private fun optNonNullString(obj: JSONObject?, key: String): String? =
        if (obj == null || obj.isNull(key)) null else obj.optString(key)

    /**
     * Tries the trimmed string first, then getLong; missing, JSON null or unparseable values give
     * null.
     */
    private fun parseOptionalLong(obj: JSONObject?, key: String): Long? {
        if (obj == null || !obj.has(key) || obj.isNull(key)) return null
        val raw = obj.optString(key, "").trim()
        raw.toLongOrNull()?.let { return it }
        return runCatching { obj.getLong(key) }.getOrNull()
    }

    /**
     * A null type gives false, and matching ignores case and surrounding spaces.
     */
    fun isLogoutType(type: String?): Boolean = type?.trim().equals("logout", ignoreCase = true)

    fun isLogout(response: HeartbeatResponse): Boolean = isLogoutType(response.data?.type)

    /**
     * 约束：只有主隧道的失败状态（错误码 1005 或连接丢失）才允许触发。
     */
    fun shouldTriggerExpeditedCheck(status: CoreTunnelStatus): Boolean {
        if (!status.isFailure || !status.isMain) return false
        return status.errorCode == 1005 ||
            status.detail.contains("connection lost", ignoreCase = true)
    }

    fun canTriggerExpeditedCheck(
        lastTriggeredAtMs: Long,
        nowMs: Long,
        minIntervalMs: Long = MIN_EXPEDITED_CHECK_INTERVAL_MS
    ): Boolean {
        // A non-positive timestamp means never triggered; e.g. last 10,000 and now 14,999 gives
        // 4,999, so the check is denied.
        if (lastTriggeredAtMs <= 0L) return true
        return nowMs - lastTriggeredAtMs >= minIntervalMs
    }

    fun isOverdue(
        lastAnchorMs: Long,
        nowMs: Long,
        intervalMs: Long = HEARTBEAT_INTERVAL_MS
    ): Boolean {
        if (lastAnchorMs <= 0L) return false
        return nowMs - lastAnchorMs >= intervalMs
    }

    fun remainingWaitMs(
        lastAnchorMs: Long,
        nowMs: Long,
        intervalMs: Long = HEARTBEAT_INTERVAL_MS
    ): Long {
        if (lastAnchorMs <= 0L) return intervalMs
        // Clamping absorbs a backwards clock; e.g. anchor 1,000 and now 200,000 leave 101,000 ms
        // to wait.
        val elapsed = (nowMs - lastAnchorMs).coerceAtLeast(0L)
        return (intervalMs - elapsed).coerceAtLeast(0L)
    }

    fun parseResponse(rawResponse: String): HeartbeatResponse {
        val root = JSONObject(rawResponse)
        val dataObj = root.optJSONObject("data")
        val topLevelType = orNullIfBlank(optNonNullString(root, "type"))
        val topLevelMsg = orNullIfBlank(optNonNullString(root, "msg"))
        // Data is built when nested data or a top-level type exists; nested type and msg win,
        // top-level values fill gaps, and the other fields come only from the nested object.
        val data = when {
            dataObj != null || topLevelType != null -> HeartbeatData(
                type = orNullIfBlank(optNonNullString(dataObj, "type")) ?: topLevelType,
                msg = orNullIfBlank(optNonNullString(dataObj, "msg")) ?: topLevelMsg,
                package_type = orNullIfBlank(dataObj?.optString("package_type")),
                package_name = orNullIfBlank(dataObj?.optString("package_name")),
                remaining_time = parseOptionalLong(dataObj, "remaining_time")
            )
            else -> null
        }
        return HeartbeatResponse(
            status = root.optString("status"),
            data = data
        )
    }

    fun shouldStopForLogout(
        expiredByThisCall: Boolean,
        currentSessionId: String,
        snapshotSessionId: String
    ): Boolean {
        // A logout for an older session is ignored unless this call caused the expiry or no
        // session is active.
        return expiredByThisCall || currentSessionId.isBlank() || currentSessionId == snapshotSessionId
    }

    fun resolveEffectiveServerId(coreServerId: String?, prefServerId: String?): String {
        // A blank core ID falls back to the trimmed preference ID, even if that is blank.
        return coreServerId?.trim()?.takeIf { it.isNotBlank() }
            ?: prefServerId?.trim()
            ?: ""
    }
}
