/*
 * Upgrades the uri through UrlGuard, then returns its string together with the trust check run on
 * the upgraded uri, not the original.
 */
package com.dornenor.speedclient

import android.net.Uri

/** 返回 (规范化后的 uri 字符串, 该 uri 是否可信)。 */
class UriNormalizeCheck(private val uri: Uri) : () -> Pair<String, Boolean> {
    override fun invoke(): Pair<String, Boolean> {
        val normalized = com.dornenor.core.security.UrlGuard.upgradeToHttps(uri)
        return normalized.toString() to com.dornenor.core.security.UrlGuard.isTrustedHttpsUri(normalized)
    }
}
