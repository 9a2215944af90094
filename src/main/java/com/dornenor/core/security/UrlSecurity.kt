/*
 * Decides which hosts a URL may load from, and adjusts URLs for those hosts. isTrustedHost accepts
 * local hosts, or hosts that equal or end with a trusted domain. upgradeToHttps rewrites plain
 * http to https on trusted remote hosts. appendSessionId adds a session_id query parameter only
 * for hosts under the session domains. Every domain comparison goes through matchesDomain, which
 * lowercases both sides.
 */
package com.dornenor.core.security

import android.net.Uri

/**
 * 域名白名单校验。
 *
 * 允许：信任域名及其子域名、本地调试地址
 */
object UrlSecurity {

    /** 信任的域名后缀列表 */
    private val TRUSTED_DOMAINS = listOf("main-site.example", "partner-site.example")

    /** 注入 session_id 的域名 */
    private val SESSION_DOMAINS = listOf("main-site.example")

    /** 本地调试主机列表 */
    private val LOCAL_HOSTS = setOf("localhost", "127.0.0.1")

    /**
     * 检查主机名是否信任。
     * @param host URL 主机名（不含端口）
     * @return true 表示信任，可以加载
     */
    fun isTrustedHost(host: String): Boolean {
        if (isLocalHost(host)) return true

        return TRUSTED_DOMAINS.any { domain -> matchesDomain(host, domain) }
    }

    /**
     * 检查 host 是否匹配域名。
     * 支持精确匹配和子域名匹配（如 m.main-site.example 匹配 main-site.example）。
     */
    private fun matchesDomain(host: String, domain: String): Boolean {
        val h = host.lowercase()
        val d = domain.lowercase()
        // The leading dot rejects look-alike hosts: "xmain-site.example" fails, while
        // "m.main-site.example" passes.
        return h == d || h.endsWith(".$d")
    }

    /**
     * 检查是否为本地调试地址。
     * 本地地址允许 HTTP 明文（仅对本地地址）。
     */
    fun isLocalHost(host: String): Boolean {
        return host.lowercase() in LOCAL_HOSTS
    }

    /**
     * 自动将信任域名的 HTTP URL 升级为 HTTPS。
     * 本地地址不处理。
     */
    fun upgradeToHttps(uri: Uri): Uri {
        val host = uri.host ?: ""
        val scheme = uri.scheme?.lowercase() ?: ""

        if (scheme != "http" || !isTrustedHost(host) || isLocalHost(host)) {
            return uri
        }

        return uri.buildUpon().scheme("https").build()
    }

    /**
     * 给 URL 添加 session_id 参数（仅限指定域名，解析失败时原样返回）。
     */
    fun appendSessionId(url: String, sessionId: String): String {
        val trimmed = url.trim()
        // Every early return gives back the caller's untrimmed url; only the success path is built
        // from the trimmed text.
        if (trimmed.isBlank() || sessionId.isBlank()) return url

        val uri = runCatching { Uri.parse(trimmed) }.getOrNull() ?: return url
        val host = uri.host
        val scheme = uri.scheme?.lowercase() ?: ""
        val isLocal = host?.let { isLocalHost(it) } ?: false
        val isHttpOnLocal = scheme == "http" && isLocal
        val isHttpsOrLocalHttp = scheme == "https" || isHttpOnLocal
        if (host == null || !isHttpsOrLocalHttp) return url

        // Only the host decides here, so a trusted but non-session host such as
        // partner-site.example is returned unchanged.
        val isSessionDomain = SESSION_DOMAINS.any { domain -> matchesDomain(host, domain) }
        if (!isSessionDomain) return url

        // An existing session_id is kept as it is rather than added a second time.
        if (uri.getQueryParameter("session_id") != null) return url

        return uri.buildUpon().appendQueryParameter("session_id", sessionId).build().toString()
    }
}
