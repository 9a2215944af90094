/*
 * Writes diagnostic lines to Android logcat only while the level is above zero, passing every tag
 * and message through one redaction pipeline first. setLevel and emit share a fair read-write
 * lock, so a level change waits for in-flight writes, and after setLevel(0) returns no further
 * writer runs. Each message has control characters turned into spaces, whitespace runs collapsed,
 * a cap of MAX_MESSAGE_BYTES UTF-8 bytes applied, and then everything from the earliest sensitive
 * match onward replaced with the marker. Throwable overloads log only the exception's class name,
 * never its message or stack trace.
 */
package com.dornenor.vpn.core

import android.util.Log
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

internal object CoreDiagnosticLog {
    private const val REDACTED = "<redacted>"
    private val level = AtomicInteger(0)
    /**
     * Fair mode means a waiting setLevel is not starved by a steady stream of readers.
     */
    private val emissionGate = ReentrantReadWriteLock(true)
    /**
     * Matched exactly against a key reduced to lowercase letters and digits, so "Access_Token"
     * becomes "accesstoken" and is redacted.
     */
    private val secretKeys = setOf(
        "token",
        "accesstoken",
        "refreshtoken",
        "sessiontoken",
        "authorization",
        "proxyauthorization",
        "password",
        "passwd",
        "pwd",
        "strpwd",
        "secret",
        "secretkey",
        "privatekey",
        "cryptokey",
        "signingkey",
        "appkey",
        "strappkey",
        "apikey",
        "auth",
        "credential",
        "credentials",
        "cookie",
        "setcookie",
        "sessionid",
        "strsessionid",
        "sign",
        "signature",
        "payload",
        "packet",
        "packethex",
        "payloadhex",
        "rawpackethex",
        "body",
        "requestbody",
        "payloadjson",
        "bodyjson",
        "requestbodyjson",
        "authorizationheader",
        "proxyauthorizationheader",
        "cookieheader",
        "setcookieheader",
        "bodyhex",
        "controlframehex",
        "payloadpreview",
        "bodypreview",
        "firstline",
        "rawpacket",
        "raw",
    )
    /**
     * Checked before every other rule, so "net_token" stays visible even though it ends with
     * "token".
     */
    private val secretKeyExemptions = setOf(
        "nettoken",
        "sockettoken",
        "fdtoken",
        "tokenpresent",
        "passwordpresent",
        "secretpresent",
    )
    /**
     * Any reduced key ending with one of these is redacted, e.g. "userAuth" becomes "userauth",
     * which ends with "auth".
     */
    private val secretKeySuffixes = listOf(
        "token",
        "sessionid",
        "auth",
        "credential",
        "credentials",
        "password",
        "passwd",
        "pwd",
        "secret",
        "appkey",
        "apikey",
        "authorization",
        "cookie",
        "payload",
        "packet",
        "payloadhex",
        "packethex",
        "body",
        "payloadjson",
        "bodyjson",
        "authorizationheader",
        "cookieheader",
        "preview",
        "signature",
    )
    /**
     * The bound applies to the final text, including the redaction marker.
     */
    private const val MAX_MESSAGE_BYTES = 8192

    fun setLevel(level: Int) {
        emissionGate.write {
            // Negative input is clamped to 0, which disables logging.
            this.level.set(maxOf(0, level))
        }
    }

    fun currentLevel(): Int = level.get()

    fun isEnabled(): Boolean = currentLevel() > 0

    fun e(tag: String, message: String): Int = emit {
        Log.e(sanitizeTag(tag), sanitizeMessage(message))
    }

    fun w(tag: String, message: String): Int = emit {
        Log.w(sanitizeTag(tag), sanitizeMessage(message))
    }

    fun i(tag: String, message: String): Int = emit {
        Log.i(sanitizeTag(tag), sanitizeMessage(message))
    }

    /**
     * The first check skips the lock entirely when logging is off. The second check runs under the
     * read lock, so a concurrent setLevel(0) cannot slip in between the check and the write. It
     * returns 0 when suppressed, otherwise whatever the writer returns.
     */
    internal fun emit(writer: () -> Int): Int {
        if (!isEnabled()) return 0
        emissionGate.read {
            return if (isEnabled()) {
                writer()
            } else {
                0
            }
        }
    }

    internal fun sanitizeMessage(message: String): String {
        // Control characters become spaces and the text is bounded to MAX_MESSAGE_BYTES of UTF-8
        val singleLine = StringBuilder(minOf(message.length, MAX_MESSAGE_BYTES))
        var charCount = 0
        var byteCount = 0
        while (charCount < message.length) {
            val codePoint = Character.codePointAt(message, charCount)
            val normalized = if (Character.isISOControl(codePoint)) ' '.code else codePoint
            // Counts UTF-8 bytes per code point by range, so a surrogate pair counts once as 4
            // bytes.
            byteCount += when {
                normalized <= 0x7f -> 1
                normalized <= 0x7ff -> 2
                normalized <= 0xffff -> 3
                else -> 4
            }
            // For example, 8191 ASCII characters followed by an emoji reach 8195 bytes, so the
            // emoji and everything after it are dropped.
            if (byteCount > MAX_MESSAGE_BYTES) break
            singleLine.appendCodePoint(normalized)
            charCount += Character.charCount(codePoint)
        }
        // Truncation may have cut a URL before its '@', which is why the authority check below
        // runs only in this case.
        val wasTruncated = charCount < message.length
        // Splitting on whitespace runs and dropping empty pieces also removes leading and trailing
        // spaces, so newlines become single spaces.
        val collapsed = singleLine.toString().split(Regex("\\s+")).filter { it.isNotEmpty() }.joinToString(" ")
        // Earliest sensitive match wins; everything from its cut point on is replaced
        val cut =
            listOfNotNull(
                findSecretAssignment(collapsed)?.let { (keyStart, _, valueStart) -> keyStart to valueStart + 1 },
                findAsciiWord(collapsed, "bearer")?.let { it to it },
                findUrlUserInfo(collapsed),
                if (wasTruncated) findTruncatedUrlAuthority(collapsed) else null,
            ).minByOrNull { it.first }
        val sanitized =
            if (cut == null) {
                collapsed
            } else {
                // The kept prefix is capped at 8192 minus the 10-byte marker, so the marker always
                // fits.
                capUtf8(
                    collapsed.substring(0, cut.second).trimEnd(),
                    MAX_MESSAGE_BYTES - REDACTED.toByteArray(Charsets.UTF_8).size,
                ) + REDACTED
            }
        return capUtf8(sanitized, MAX_MESSAGE_BYTES)
    }

    /**
     * Takes the first 64 chars after sanitizing and falls back to "VpnCore" when nothing is left.
     */
    private fun sanitizeTag(tag: String): String = sanitizeMessage(tag)
        .take(64).ifEmpty {
            "VpnCore"
        }

    fun e(tag: String, message: String, throwable: Throwable): Int = emit {
        // The appended "exception_type" key reduces to "exceptiontype", which matches no secret
        // rule, so the class name survives.
        Log.e(sanitizeTag(tag), sanitizeMessage("$message exception_type=${throwable::class.java.name}"))
    }

    fun w(tag: String, message: String, throwable: Throwable): Int = emit {
        Log.w(sanitizeTag(tag), sanitizeMessage("$message exception_type=${throwable::class.java.name}"))
    }

    /**
     * Uses the same byte counting as sanitizeMessage and returns the original string when it
     * already fits.
     */
    private fun capUtf8(value: String, maxBytes: Int): String {
        var byteCount = 0
        var charCount = 0
        while (charCount < value.length) {
            val codePoint = Character.codePointAt(value, charCount)
            byteCount += when {
                codePoint <= 0x7f -> 1
                codePoint <= 0x7ff -> 2
                codePoint <= 0xffff -> 3
                else -> 4
            }
            if (byteCount > maxBytes) break
            charCount += Character.charCount(codePoint)
        }
        return if (charCount == value.length) value else value.substring(0, charCount)
    }

    /**
     * Returns the key start, the key end and the index of the '=' or ':' for the first secret key.
     * Quotes, whitespace and escaped quotes between the key and the separator are skipped, so
     * `\"token\":` is also caught.
     */
    private fun findSecretAssignment(text: String): Triple<Int, Int, Int>? {
        var index = 0
        while (index < text.length) {
            // Only the start of a run of key characters is tried, which keeps "mytoken" from also
            // being read as "token".
            if (index > 0 && text[index - 1].isSecretKeyChar()) {
                index += 1
                continue
            }
            var end = index
            while (end < text.length && text[end].isSecretKeyChar()) end += 1
            if (end == index) {
                index += 1
                continue
            }

            var valueStart = end
            while (valueStart < text.length) {
                when {
                    text[valueStart] == '"' || text[valueStart] == '\'' || text[valueStart].isWhitespace() ->
                        valueStart += 1
                    text[valueStart] == '\\' &&
                        valueStart + 1 < text.length &&
                        (text[valueStart + 1] == '"' || text[valueStart + 1] == '\'') ->
                        valueStart += 2
                    else -> break
                }
            }
            if (valueStart < text.length && (text[valueStart] == '=' || text[valueStart] == ':')) {
                if (shouldRedactSecretKey(text.substring(index, end))) return Triple(index, end, valueStart)
            }
            // A run that is not a secret key is skipped as a whole.
            index = maxOf(index + 1, end)
        }
        return null
    }

    /**
     * Does a case-insensitive whole-word search. Because '-' and '_' count as word characters,
     * "bearer-x" does not match.
     */
    private fun findAsciiWord(text: String, word: String): Int? {
        if (word.isEmpty() || text.length < word.length) return null
        for (index in 0..(text.length - word.length)) {
            val before = index == 0 || !text[index - 1].isSecretKeyChar()
            val after = index + word.length == text.length || !text[index + word.length].isSecretKeyChar()
            if (before && after && text.regionMatches(index, word, 0, word.length, ignoreCase = true)) return index
        }
        return null
    }

    private fun Char.isSecretKeyChar(): Boolean =
        this in 'a'..'z' || this in 'A'..'Z' || this in '0'..'9' || this == '_' || this == '-'

    /**
     * The "_sign" test uses the raw lowercased key because reduction strips underscores.
     * "req_sign" is redacted, but "design" is not.
     */
    private fun shouldRedactSecretKey(key: String): Boolean {
        val normalized = key.filter { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' }.lowercase()
        if (normalized in secretKeyExemptions) return false
        // For example, "handshakeHex" ends with "hex" and contains "handshake".
        val payloadHexKey = normalized.endsWith("hex") &&
            listOf("payload", "packet", "body", "frame", "handshake", "input").any { it in normalized }
        if (normalized in secretKeys ||
            secretKeySuffixes.any { normalized.endsWith(it) } ||
            key.lowercase().endsWith("_sign") ||
            payloadHexKey
        ) return true
        return false
    }

    private fun findUrlUserInfo(text: String): Pair<Int, Int>? {
        var searchIndex = 0
        while (searchIndex < text.length) {
            val schemeIndex = text.indexOf("://", startIndex = searchIndex)
            if (schemeIndex < 0) return null
            val authorityStart = schemeIndex + "://".length
            val authorityEnd = (authorityStart until text.length).firstOrNull { text[it].isWhitespace() || text[it] in "/?#" } ?: text.length
            val at = text.indexOf('@', startIndex = authorityStart).takeIf { it in authorityStart until authorityEnd }
            if (at != null && at > authorityStart) return schemeIndex to authorityStart
            searchIndex = authorityStart
        }
        return null
    }

    /**
     * Used only after truncation. If nothing after "://" is whitespace, '/', '?' or '#', the
     * authority runs to the end of the text and may have lost its '@', so it is redacted from the
     * authority start.
     */
    private fun findTruncatedUrlAuthority(text: String): Pair<Int, Int>? {
        var searchIndex = 0
        while (searchIndex < text.length) {
            val schemeIndex = text.indexOf("://", startIndex = searchIndex)
            if (schemeIndex < 0) return null
            val authorityStart = schemeIndex + "://".length
            val hasDelimiter = (authorityStart until text.length).any { text[it].isWhitespace() || text[it] in "/?#" }
            if (!hasDelimiter && authorityStart < text.length) return schemeIndex to authorityStart
            searchIndex = authorityStart
        }
        return null
    }
}
