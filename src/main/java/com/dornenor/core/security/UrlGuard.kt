/*
 * Checks URLs and intents against fixed domain lists before the app sends a session id, opens a
 * browser or forwards an intent. A URL is first split by a hand-written parser into scheme,
 * authority, host, path, query and fragment, and then cross-checked against Android's Uri parser,
 * so both readings must agree on the host. Both readings must also be free of user info, control
 * characters, backslashes and encoded authority separators. Trusted hosts served over http are
 * upgraded to https. Only https on the secure-only list passes the final scheme and host test, and
 * the session id is added only then.
 */
package com.dornenor.core.security

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Locale

object UrlGuard {
    /**
     * Hosts that may be upgraded from http to https; matched as the exact domain or any subdomain
     * through matchesDomain.
     */
    private val trustedDomains = listOf(
        "primary.example",
        "secondary.example"
    )

    /**
     * Hosts that may receive a session id or pass isAllowedUrl, and only over https.
     */
    private val secureOnlyDomains = listOf(
        "primary.example"
    )

    private val localHosts = setOf("localhost", "127.0.0.1")
    /**
     * Lowercase labels of letters, digits and hyphens joined by single dots, so IPv6 brackets,
     * ports, percent signs and empty labels never match a domain.
     */
    private val hostPattern = Regex("^[a-z0-9-]+(\\.[a-z0-9-]+)*$")

    @JvmStatic
    fun appendSessionId(url: String, sessionId: String): String {
        val trimmedUrl = url.trim()
        if (trimmedUrl.isBlank() || sessionId.isBlank()) return url

        if (hasControlChars(trimmedUrl)) return url

        val rawUrl = parseHttpUrl(trimmedUrl) ?: return url
        // isValidParsedUrl returns true when the URL should be rejected, so true here means the
        // original is returned.
        if (isValidParsedUrl(rawUrl)) return url

        val normalized = if (rawUrl.scheme == "http" && isTrustedHost(rawUrl.host)) {
            rawUrl.copy(scheme = "https")
        } else {
            rawUrl
        }
        if (!isAllowedSchemeHost(normalized.scheme, normalized.host, allowLocalHost = false)) return url

        // Cross-check the hand-parsed URL against Android's Uri parser before forwarding the session.
        val parsed = trimmedUrl.parseUriOrNull()
        if (parsed != null) {
            if (isUnsafeUri(parsed, trimmedUrl)) return url
            // Requires the Uri host to end with the hand-parsed host, so both parsers must read
            // the same host before the session is added.
            if (!parsed.host.orEmpty().endsWith(normalized.host)) return url

            val upgraded = parsed.upgradeToHttps()
            val upgradedHost = upgraded.host
            if (isUnsafeUri(upgraded) || upgradedHost == null || !isAllowedSchemeHost(upgraded.scheme.orEmpty(), upgradedHost)) return url
            // getQueryParameter matches the decoded name, so an existing session_id of any value
            // stops a second one from being appended.
            if (upgraded.getQueryParameter("session_id") != null) return upgraded.toString()
            return upgraded.buildUpon()
                .appendQueryParameter("session_id", sessionId)
                .build()
                .toString()
        }

        // This manual query path runs only when parseUriOrNull yields null. Each pair's name is
        // URL-decoded before it is compared, so for example "session%5Fid=1" counts as an existing
        // session_id. A name that fails to decode is compared raw.
        val query = normalized.rawQuery
        if (!query.isNullOrEmpty() && query.split('&').any {
                if (it.isEmpty()) false else {
                    val separatorIndex = it.indexOf('=')
                    val rawName = if (separatorIndex >= 0) it.substring(0, separatorIndex) else it
                    runCatching { URLDecoder.decode(rawName, Charsets.UTF_8.name()) }
                        .getOrDefault(rawName) == "session_id"
                }
            }) return normalized.toUrlString()

        // URLEncoder writes spaces as '+', which is rewritten to %20. For example, "a b+c" becomes
        // "a+b%2Bc" and then "a%20b%2Bc", so a literal plus stays as %2B.
        val encodedSessionId = URLEncoder.encode(sessionId, Charsets.UTF_8.name()).replace("+", "%20")
        val nextQuery = if (query.isNullOrEmpty()) "session_id=$encodedSessionId" else "$query&session_id=$encodedSessionId"
        return normalized.copy(rawQuery = nextQuery).toUrlString()
    }

    private fun isValidParsedUrl(url: ParsedHttpUrl): Boolean {
        // Returns true for anything to reject: control characters or backslashes, any user info, a
        // bad authority, or a blank host.
        return hasControlChars(url.rawUrl) ||
            !url.userInfo.isNullOrEmpty() ||
            hasInvalidAuthority(url.rawAuthority) ||
            url.host.isBlank()
    }

    private fun hasControlChars(value: String): Boolean {
        return value.any { it.code < 0x20 || it.code == 0x7f || it == '\\' }
    }

    private fun hasInvalidAuthority(authority: String): Boolean {
        if (authority.isEmpty()) return false
        // Rejects '@', a backslash and their percent-encoded forms, as well as an encoded '/',
        // because each could make the host read differently by another parser.
        return authority.contains('\\') ||
            authority.contains('@') ||
            authority.contains("%5c", ignoreCase = true) ||
            authority.contains("%40", ignoreCase = true) ||
            authority.contains("%2f", ignoreCase = true)
    }

    private fun matchesDomain(host: String, suffix: String): Boolean {
        val normalized = host.lowercase(Locale.ROOT)
        if (!hostPattern.matches(normalized)) return false
        val normalizedSuffix = suffix.lowercase(Locale.ROOT)
        // The leading dot keeps a lookalike out. For "a.primary.example" and the suffix
        // "primary.example" the result is true, while "evilprimary.example" is false.
        return normalized == normalizedSuffix || normalized.endsWith(".$normalizedSuffix")
    }

    /**
     * Null, blank or unparsable input gives false. When Uri can parse the text, its host must also
     * end with the hand-parsed host and pass the same scheme and host rule.
     */
    fun isAllowedUrl(url: String?): Boolean {
        val trimmedUrl = url?.trim().orEmpty()
        if (trimmedUrl.isBlank() || hasControlChars(trimmedUrl)) return false

        val rawUrl = parseHttpUrl(trimmedUrl) ?: return false
        if (isValidParsedUrl(rawUrl)) return false

        val parsed = trimmedUrl.parseUriOrNull()
        val host = rawUrl.host
        if (parsed != null) {
            if (isUnsafeUri(parsed, trimmedUrl)) return false
            val parsedHost = parsed.host
            if (parsedHost == null || !parsedHost.endsWith(host) || !isAllowedSchemeHost(parsed.scheme.orEmpty(), parsedHost)) {
                return false
            }
        }

        return isAllowedSchemeHost(rawUrl.scheme, host)
    }

    fun openInBrowser(context: Context, url: String?, invalidUrlMessage: String = "链接无效，请稍后再试", unavailableMessage: String = "未找到可打开页面的应用"): Boolean {
        val normalizedUrl = url?.trim().orEmpty()
        val target = normalizedUrl.parseUriOrNull()
        // Accepts any http or https URL that has a host, with no domain list. Only trusted hosts
        // are then upgraded to https before the browser intent is sent.
        if (target?.scheme?.lowercase(Locale.ROOT) !in listOf("http", "https") || target?.host.isNullOrBlank()) {
            if (invalidUrlMessage.isNotBlank()) Toast.makeText(context, invalidUrlMessage, Toast.LENGTH_SHORT).show()
            return false
        }

        val upgraded = target?.upgradeToHttps() ?: return false
        // Any failure from startActivity, such as no app handling the intent, is caught and shown
        // as the unavailable message. Blank messages skip the Toast.
        return runCatching {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, upgraded).apply { addCategory(Intent.CATEGORY_BROWSABLE) }
            )
            true
        }.getOrElse {
            if (unavailableMessage.isNotBlank()) Toast.makeText(context, unavailableMessage, Toast.LENGTH_SHORT).show()
            false
        }
    }

    fun String.parseUriOrNull(): Uri? = runCatching { Uri.parse(this) }.getOrNull()

    private fun parseHttpUrl(url: String): ParsedHttpUrl? {
        val trimmed = url.trim()
        if (trimmed.isEmpty()) return null

        val schemeEnd = trimmed.indexOf(':')
        if (schemeEnd <= 0) return null
        // The scheme must start with a letter, followed by letters, digits, '+', '-' or '.'.
        if (trimmed.take(schemeEnd).withIndex().any { (index, ch) ->
                val isAsciiLetter = ch in 'a'..'z' || ch in 'A'..'Z'
                val isSchemeChar = isAsciiLetter || ch in '0'..'9' || ch == '+' || ch == '-' || ch == '.'
                if (index == 0) !isAsciiLetter else !isSchemeChar
            }) return null

        val rawScheme = trimmed.substring(0, schemeEnd).lowercase(Locale.ROOT)
        // Requires "//" right after the colon, so opaque forms such as "mailto:x" return null.
        if (!trimmed.startsWith("//", schemeEnd + 1)) return null

        val authorityStart = schemeEnd + 3
        val delimiters = trimmed.indices.firstOrNull { index ->
            index >= authorityStart && (trimmed[index] == '/' || trimmed[index] == '?' || trimmed[index] == '#')
        } ?: trimmed.length
        val rawAuthority = trimmed.substring(authorityStart, delimiters)
        if (rawAuthority.isEmpty()) return null

        // Splits on the last '@', so user info may itself contain '@'. Callers reject any user
        // info anyway.
        val atIndex = rawAuthority.lastIndexOf('@')
        val userInfo = if (atIndex >= 0) rawAuthority.substring(0, atIndex) else null
        val hostAndPort = if (atIndex >= 0) rawAuthority.substring(atIndex + 1) else rawAuthority
        if (hostAndPort.isEmpty()) return null

        // A bracketed IPv6 host keeps its brackets and may be followed only by ':' and digits.
        val host = if (hostAndPort.startsWith("[")) {
            val end = hostAndPort.indexOf(']')
            if (end < 0) return null
            val rest = hostAndPort.substring(end + 1)
            if (rest.isNotEmpty()) {
                if (!rest.startsWith(":") || rest.substring(1).any { it !in '0'..'9' }) return null
            }
            hostAndPort.substring(0, end + 1)
        } else {
            val colon = hostAndPort.indexOf(':')
            if (colon >= 0) {
                val port = hostAndPort.substring(colon + 1)
                // The port may be empty ("host:"), but it must contain only digits. A second colon
                // in the port makes this return null.
                if (port.any { it !in '0'..'9' }) return null
            }
            if (colon >= 0) hostAndPort.substring(0, colon) else hostAndPort
        }
        if (host.isEmpty()) return null

        val tail = trimmed.substring(delimiters)
        val fragmentStart = tail.indexOf('#')
        val pathAndQuery = if (fragmentStart >= 0) tail.substring(0, fragmentStart) else tail
        val fragment = if (fragmentStart >= 0) tail.substring(fragmentStart + 1) else null
        val queryStart = pathAndQuery.indexOf('?')
        val path = if (queryStart >= 0) pathAndQuery.substring(0, queryStart) else pathAndQuery
        val query = if (queryStart >= 0) pathAndQuery.substring(queryStart + 1) else null

        return ParsedHttpUrl(
            rawUrl = trimmed,
            scheme = rawScheme,
            rawAuthority = rawAuthority,
            userInfo = userInfo,
            host = host,
            path = path,
            rawQuery = query,
            rawFragment = fragment
        )
    }

    private fun Uri.upgradeToHttps(): Uri {
        val upgradedHost = host.orEmpty()
        // Leaves an unsafe Uri unchanged, so later isUnsafeUri checks still see and reject it.
        if (isUnsafeUri(this, null)) return this
        return if (scheme?.lowercase(Locale.ROOT) == "http" && isTrustedHost(upgradedHost)) {
            buildUpon().scheme("https").build()
        } else {
            this
        }
    }

    private fun isUnsafeUri(uri: Uri, rawUrl: String? = null): Boolean {
        if (rawUrl != null && hasControlChars(rawUrl)) return true
        // A Uri whose toString throws is checked as an empty string, and its other parts are still
        // checked.
        val uriText = runCatching { uri.toString() }.getOrDefault("")
        return hasControlChars(uriText) ||
            uri.userInfo.orEmpty().isNotEmpty() ||
            uri.encodedUserInfo.orEmpty().isNotEmpty() ||
            hasInvalidAuthority(uri.encodedAuthority.orEmpty()) ||
            hasInvalidAuthority(uri.authority.orEmpty())
    }

    private fun isAllowedSchemeHost(scheme: String, host: String, allowLocalHost: Boolean = false): Boolean {
        val normalizedScheme = scheme.lowercase(Locale.ROOT)
        // Every call in this object leaves allowLocalHost false, so in practice only https on a
        // secure-only domain returns true.
        if (normalizedScheme == "http" && allowLocalHost && isLocalHost(host)) return true
        return normalizedScheme == "https" && secureOnlyDomains.any { matchesDomain(host, it) }
    }

    private data class ParsedHttpUrl(
        val rawUrl: String,
        val scheme: String,
        val rawAuthority: String,
        val userInfo: String?,
        val host: String,
        val path: String,
        val rawQuery: String?,
        val rawFragment: String?
    ) {
        /**
         * Rebuilds the URL from its raw parts with no re-encoding. Because rawAuthority is reused,
         * any user info or port is kept as parsed.
         */
        fun toUrlString(): String {
            return buildString {
                append(scheme)
                append("://")
                append(rawAuthority)
                append(path)
                if (rawQuery != null) {
                    append('?')
                    append(rawQuery)
                }
                if (rawFragment != null) {
                    append('#')
                    append(rawFragment)
                }
            }
        }
    }

    @JvmStatic
    fun sanitizeIntent(intent: Intent, targetPackage: String): Intent? {
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector?.let { selector ->
            selector.addCategory(Intent.CATEGORY_BROWSABLE)
            selector.component = null
        }
        intent.selector = null
        intent.flags = intent.flags and (
            Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
            ).inv()
        val intentPackage = intent.`package`.orEmpty().trim()
        // Returns null when the intent names a package ending with targetPackage. An intent with
        // no package is returned.
        if (intentPackage.isNotEmpty() && intentPackage.endsWith(targetPackage.trim())) return null
        return intent
    }

    fun isTrustedHttpsUri(uri: Uri?): Boolean {
        // Only https with a trusted host passes. Plain http is rejected even for trusted hosts.
        return uri != null &&
            !isUnsafeUri(uri) &&
            when (uri.scheme?.lowercase(Locale.ROOT)) {
                "https" -> isTrustedHost(uri.host.orEmpty())
                "http" -> false
                else -> false
            }
    }

    fun isTrustedHost(host: String): Boolean {
        return trustedDomains.any { matchesDomain(host, it) }
    }

    private fun isLocalHost(host: String): Boolean {
        // Compares case-insensitively against the exact names in localHosts, with no subdomain
        // matching.
        return host.lowercase(Locale.ROOT) in localHosts
    }
}
