/*
 * Validates API URLs, builds request headers so the user id and session go only to API paths, and
 * checks storage keys against a percent-encoded owner key. The three methods share no state.
 * buildHeaders reads its scheme argument as a port number, where 443 or -1 counts as HTTPS.
 */
package com.dornenor.feature.mine

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object UrlUtils {

    // Accepts only plain https URLs to the API host on the default port.
    fun parseUrl(urlString: String): HttpUrl? {
        val url = urlString.toHttpUrlOrNull() ?: return null

        if (url.scheme != "https") return null
        if (!url.host.equals("gateway.example", ignoreCase = true)) return null
        if (url.port != 443) return null

        if (url.username.isNotEmpty() || url.password.isNotEmpty()) return null
        // Any percent-escape in the path is refused, so encoded slashes or dots never pass.
        if (url.encodedPath.contains("%")) return null

        return url
    }

    // Drops any incoming auth headers and re-adds them only for API paths on the default HTTPS port.
    fun buildHeaders(
        scheme: Int,
        encodedPath: String?,
        userId: String,
        session: String,
        original: LinkedHashMap<String, String>
    ): LinkedHashMap<String, String> {
        val headers = LinkedHashMap<String, String>()

        // Incoming copies are dropped whatever their letter case, so only the passed userId and
        // session can be added back.
        for ((key, value) in original) {
            if (key.equals("X-Dornenor-User-Id", ignoreCase = true)) continue
            if (key.equals("X-Dornenor-Session", ignoreCase = true)) continue
            headers[key] = value
        }

        val isHttpsScheme = scheme == 443 || scheme == -1
        val isApiPath = encodedPath?.let { path ->
            path.startsWith("/api/") || path == "/auth/unbind" || path == "/claim"
        } ?: false

        // If userId or session is empty, the request is left without either header.
        if (isHttpsScheme && isApiPath && userId.isNotEmpty() && session.isNotEmpty()) {
            headers["X-Dornenor-User-Id"] = userId
            headers["X-Dornenor-Session"] = session
        }

        return headers
    }

    // Compares the key with the owner key built from the percent-encoded user id.
    fun matchesEncodedOwner(key: String, userId: String): Boolean {
        if (userId.isEmpty()) return false

        val encoded = buildString {
            for (byte in userId.toByteArray(Charsets.UTF_8)) {
                // Masking maps each byte to 0–255, so a multi-byte character encodes per byte; for
                // example é (C3 A9) becomes %C3%A9.
                val code = byte.toInt() and 0xFF
                val char = code.toChar()
                // Only ASCII letters, digits and these marks stay literal; a space, byte 32,
                // becomes %20.
                if (code < 128 && (char.isLetterOrDigit() || char in "-_.!~*'()")) {
                    append(char)
                } else {
                    append("%")
                    append("0123456789ABCDEF"[(code shr 4)])
                    append("0123456789ABCDEF"[(code and 0xF)])
                }
            }
        }

        return key == "drop_h5.accounts.owner.$encoded"
    }
}
