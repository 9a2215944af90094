/*
 * Provides URL and header helpers for requests to one gateway. parseValidUrl accepts only a strict
 * form of the gateway address, and buildHeaders decides when identity headers are attached.
 * isOwnerKey compares a storage key with one built through encodeUrlComponent.
 */
package com.dornenor.feature.mine

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object ApiUrlUtils {
    @JvmStatic
    fun parseValidUrl(rawUrl: String): HttpUrl? {
        // Any failed check returns null: it must be https, use the expected host on port 443,
        // carry no user info and have no percent escapes in its path.
        val url = rawUrl.toHttpUrlOrNull() ?: return null
        if (url.scheme != "https") return null
        if (!url.host.equals("gateway.accel-service.example", ignoreCase = true)) return null
        if (url.port != 443) return null
        if (url.username.isNotEmpty() || url.password.isNotEmpty()) return null
        if ('%' in url.encodedPath) return null
        return url
    }

    @JvmStatic
    fun buildHeaders(
        port: Int,
        path: String?,
        ownerId: String,
        sessionToken: String,
        incomingHeaders: LinkedHashMap<String, String>
    ): LinkedHashMap<String, String> {
        val headers = LinkedHashMap<String, String>()
        // Incoming identity headers are dropped case-insensitively, so only the values passed in
        // can appear. They are added back only for /api/ paths, /auth/unbind or /claim on port 443
        // or -1. For example, /api/x on 443 gets both headers and on 8080 gets neither.
        for ((key, value) in incomingHeaders) {
            if (!key.equals("X-Dornenor-User-Id", true) && !key.equals("X-Dornenor-Session", true)) {
                headers[key] = value
            }
        }

        val protectedPrefix = path?.startsWith("/api/") == true || path == "/auth/unbind" || path == "/claim"
        val isProtectedPort = port == -1 || port == 443

        if (isProtectedPort && protectedPrefix && ownerId.isNotEmpty() && sessionToken.isNotEmpty()) {
            headers["X-Dornenor-User-Id"] = ownerId
            headers["X-Dornenor-Session"] = sessionToken
        }
        return headers
    }

    @JvmStatic
    fun isOwnerKey(key: String, ownerId: String): Boolean {
        if (ownerId.isEmpty()) {
            return false
        } else {
            return key == "drop_h5.accounts.owner.${encodeUrlComponent(ownerId)}"
        }
    }

    @JvmStatic
    fun encodeUrlComponent(value: String): String {
        val result = StringBuilder()
        // Each UTF-8 byte is handled separately: ASCII letters, digits and -_.!~*'() pass through,
        // and all others become upper-case %XX, so a space (0x20) gives %20 and é gives %C3%A9.
        value.toByteArray(Charsets.UTF_8).forEach { item ->
            val c = item.toInt() and 0xFF
            val allowed = (if (c < 0x80) c.toChar() else null)?.let {
                it.isLetterOrDigit() || it in "-_.!~*'()"
            } ?: false
            if (allowed) {
                result.append(c.toChar())
            } else {
                result.append('%')
                result.append(HEX[c shr 4])
                result.append(HEX[c and 0x0F])
            }
        }
        return result.toString()
    }

    private val HEX = "0123456789ABCDEF"
}
