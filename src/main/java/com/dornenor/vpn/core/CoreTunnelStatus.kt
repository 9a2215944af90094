/*
 * Carries one tunnel failure or recovery event and turns it into a redacted Logcat line, a Chinese
 * user message and a dedup key. The companion holds the Intent extra keys, the event, role and
 * error codes, and the regexes that mask endpoints in detail text. Both the endpoint and detail
 * fields first pass through CoreDiagnosticLog.sanitizeMessage; endpoint masking then runs only
 * when debug output is not allowed.
 */
package com.dornenor.vpn.core

/**
 * 隧道事件结构化契约（main / update / area）。
 *
 * 脱敏规则由 [CoreDiagnosticLog.sanitizeMessage] 执行；
 * endpoint 默认仅在 Logcat 输出 `<redacted>`。
 */
data class CoreTunnelStatus(
    val tunnelId: Long,
    val eventKind: Int,
    val role: Int,
    val errorCode: Int,
    val phase: Int,
    val retryCount: Int,
    val retryLimit: Int,
    val circuitOpen: Boolean,
    val willFallback: Boolean,
    val endpoint: String,
    val detail: String,
) {
    companion object {
        const val EXTRA_EVENT_SEQUENCE = "com.dornenor.vpn.extra.TUNNEL_EVENT_SEQUENCE"

        const val EXTRA_TUNNEL_ID = "com.dornenor.vpn.extra.TUNNEL_ID"
        const val EXTRA_EVENT_KIND = "com.dornenor.vpn.extra.TUNNEL_EVENT_KIND"
        const val EXTRA_TUNNEL_ROLE = "com.dornenor.vpn.extra.TUNNEL_ROLE"
        const val EXTRA_ERROR_CODE = "com.dornenor.vpn.extra.TUNNEL_ERROR_CODE"
        const val EXTRA_PHASE = "com.dornenor.vpn.extra.TUNNEL_PHASE"
        const val EXTRA_RETRY_COUNT = "com.dornenor.vpn.extra.TUNNEL_RETRY_COUNT"
        const val EXTRA_RETRY_LIMIT = "com.dornenor.vpn.extra.TUNNEL_RETRY_LIMIT"
        const val EXTRA_CIRCUIT_OPEN = "com.dornenor.vpn.extra.TUNNEL_CIRCUIT_OPEN"
        const val EXTRA_WILL_FALLBACK = "com.dornenor.vpn.extra.TUNNEL_WILL_FALLBACK"

        const val EVENT_FAILED = 1
        const val EVENT_RECOVERED = 2

        const val ROLE_MAIN = 1
        const val ROLE_UPDATE = 2
        const val ROLE_AREA = 3
        const val ROLE_UNKNOWN = 0

        const val ERROR_NONE = 0
        /**
         * userMessage has a reason only for codes in 1001–1007. Any other code, including
         * ERROR_UNKNOWN and ERROR_NONE on a failure, gets the generic reason.
         */
        const val ERROR_TIMEOUT = 1001
        const val ERROR_DNS = 1002
        const val ERROR_NO_ENDPOINT = 1003
        const val ERROR_PROTECT = 1004
        const val ERROR_HELLO = 1005
        const val ERROR_CANCELLED = 1006
        const val ERROR_NETWORK = 1007
        const val ERROR_UNKNOWN = 1099

        private val ipv4EndpointRegex =
            Regex("\\b(?:\\d{1,3}\\.){3}\\d{1,3}(?::\\d{1,5})?\\b")

        private val ipv6BracketEndpointRegex =
            Regex("\\[[0-9a-fA-F:]+\\](?::\\d{1,5})?")

        /**
         * Needs a dotted name ending in a label of two or more letters, plus an explicit port,
         * e.g. api.example.com:8443. A hostname without a port is left as it is.
         */
        private val hostPortEndpointRegex =
            Regex("\\b[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}:\\d{1,5}\\b")

        /**
         * Every path returns "-" instead of an empty string, so the log field is never empty. In
         * debug mode only the generic sanitizer runs and endpoints stay readable.
         */
        internal fun sanitizeDetailForLogcat(
            rawDetail: String,
            allowEndpointInDebug: Boolean = false,
        ): String {
            if (rawDetail.isBlank()) return "-"
            val base = com.dornenor.vpn.core.CoreDiagnosticLog.sanitizeMessage(rawDetail)
            if (allowEndpointInDebug) return base.ifBlank { "-" }
            // 依次替换 IPv6、host:port 与 IPv4 形式的 endpoint。
            val noIpv6 = ipv6BracketEndpointRegex.replace(base, "<endpoint>")
            val noHost = hostPortEndpointRegex.replace(noIpv6, "<endpoint>")
            return ipv4EndpointRegex.replace(noHost, "<endpoint>").ifBlank { "-" }
        }
    }

    val isFailure: Boolean
        get() = eventKind == EVENT_FAILED

    val isRecovered: Boolean
        get() = eventKind == EVENT_RECOVERED

    val isMain: Boolean
        get() = role == ROLE_MAIN

    /**
     * allowEndpointInDebug 为 false 时 endpoint 一律输出为 `<redacted>`。
     */
    internal fun formatForLogcat(allowEndpointInDebug: Boolean = false): String {
        // A non-blank endpoint appears only when debug output is allowed; otherwise it is replaced
        // as a whole, never partly masked.
        val endpointLog = when {
            endpoint.isBlank() -> "-"
            allowEndpointInDebug ->
                com.dornenor.vpn.core.CoreDiagnosticLog.sanitizeMessage(endpoint).ifBlank { "-" }

            else -> "<redacted>"
        }
        val detailLog = sanitizeDetailForLogcat(detail, allowEndpointInDebug)
        return "TUNNEL_STATUS_EVENT tid=$tunnelId event=$eventKind role=$role phase=$phase " +
                "error=$errorCode retry=$retryCount/$retryLimit circuit=$circuitOpen " +
                "fallback=$willFallback endpoint=$endpointLog detail=$detailLog"
    }

    /** 事件友好中文提示，不含 endpoint 或 core 原文。 */
    fun userMessage(): String = when {
        // Recovery takes precedence over errorCode. Any eventKind other than recovered, including
        // unknown kinds, falls to the failure branch.
        isRecovered ->
            when (role) {
                ROLE_UPDATE -> "更新线路已恢复"
                ROLE_AREA -> "分区线路已恢复"
                ROLE_MAIN -> "加速线路已恢复"
                else -> "加速线路已恢复"
            }
        else -> {
            val reason = when (errorCode) {
                ERROR_TIMEOUT -> "连接超时"
                ERROR_DNS -> "域名解析失败"
                ERROR_NO_ENDPOINT -> "暂无可用节点"
                ERROR_PROTECT -> "网络绑定失败"
                ERROR_HELLO -> "认证失败"
                ERROR_CANCELLED -> "连接已取消"
                ERROR_NETWORK -> "网络连接失败"
                else -> "创建失败"
            }
            when (role) {
                ROLE_MAIN ->
                    "加速隧道$reason，请稍后重试"
                // Only the update and area roles use willFallback. For example, ROLE_AREA with
                // ERROR_DNS and willFallback=true gives 分区线路域名解析失败，已回退主线路.
                ROLE_UPDATE ->
                    if (willFallback) "更新线路${reason}，已回退主线路" else "更新线路$reason"
                ROLE_AREA ->
                    if (willFallback) "分区线路${reason}，已回退主线路" else "分区线路$reason"
                else -> "加速线路$reason"
            }
        }
    }

    /** 按事件类型、隧道、错误码与熔断状态去重的 key。 */
    fun dedupKey(): String = "$eventKind:$tunnelId:$errorCode:$circuitOpen"
}
