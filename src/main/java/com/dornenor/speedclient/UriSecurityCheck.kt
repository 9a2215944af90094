/*
 * Reports whether the given uri passes UrlGuard's trusted HTTPS check.
 */
package com.dornenor.speedclient

import android.net.Uri

/** 检测该 uri 是否落在受信来源。 */
class UriSecurityCheck(private val uri: Uri) : () -> Boolean {
    override fun invoke() = com.dornenor.core.security.UrlGuard.isTrustedHttpsUri(uri)
}
