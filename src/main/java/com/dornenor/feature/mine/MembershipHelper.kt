/*
 * Turns a User's package fields and raw expiry text into values for the membership screen. It
 * formats expiry text for display, sorts packages into timed or monthly labels, and checks a
 * parsed expiry time against a clock value the caller passes in. It holds no state beyond
 * precompiled regexes, so calls can happen in any order.
 */
package com.dornenor.feature.mine

import com.dornenor.domain.model.User
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

object MembershipHelper {

    /**
     * Keeps only HH:mm when seconds are exactly 00, so "2026-06-04 10:30:15" stays unchanged.
     */
    private val EXPIRE_SUFFIX_REGEX = Regex("(\\d{2}:\\d{2}):00$")
    /**
     * Both patterns are anchored and assume whitespace is already collapsed to single spaces.
     */
    private val DATE_MINUTE_REGEX = Regex("^\\d{4}-\\d{2}-\\d{2}\\s+\\d{2}:\\d{2}$")
    private val DATE_SECOND_REGEX = Regex("^\\d{4}-\\d{2}-\\d{2}\\s+\\d{2}:\\d{2}:\\d{2}$")

    /**
     * Format raw expire text: strip trailing `:00` seconds from time, e.g. "2026-06-04 00:00:00" -> "2026-06-04 00:00".
     * Returns "生效中" when the input is blank.
     */
    fun formatExpireText(expireText: String): String {
        // Trimming after the replace makes whitespace-only input blank, so it also gets the
        // default text.
        val formatted = EXPIRE_SUFFIX_REGEX.replace(expireText, "$1").trim()
        return formatted.ifBlank { "生效中" }
    }

    /**
     * Whether the user's package is a timed or elastic package.
     */
    fun isTimedPackage(user: User): Boolean {
        val packageType = user.packageType.trim()
        val packageName = user.packageName.trim()
        // Type code "2" is enough on its own; otherwise the name decides, so type "1" with a timed
        // keyword still returns true.
        return packageType == "2" ||
            packageName.contains("计时") ||
            packageName.contains("弹性")
    }

    /**
     * Whether the raw expire time text denotes a time at or before [now].
     * Unrecognised formats return false.
     */
    fun isExpired(now: Long, rawExpireTime: String): Boolean {
        if (rawExpireTime.isEmpty()) return false

        // "已到期" and variants are definitely expired
        if (rawExpireTime == "已到期" || rawExpireTime.contains("已到期") || rawExpireTime.contains("已过期")) {
            return true
        }

        // "2026/06/04   10:30" becomes "2026-06-04 10:30" and then matches the minute pattern.
        val normalizedExpireTime = rawExpireTime.replace('/', '-').replace(Pattern.compile("\\s+").toRegex(), " ")

        val datePattern = when {
            DATE_SECOND_REGEX.matches(normalizedExpireTime) -> "yyyy-MM-dd HH:mm:ss"
            DATE_MINUTE_REGEX.matches(normalizedExpireTime) -> "yyyy-MM-dd HH:mm"
            else -> return false
        }

        // Non-lenient parsing rejects values the regexes accept, such as month 13, and the
        // device's default time zone applies. A parse failure or null date returns false.
        val expireTimeMs = runCatching {
            SimpleDateFormat(datePattern, Locale.CHINA).apply {
                isLenient = false
            }.parse(normalizedExpireTime)?.time
        }.getOrNull() ?: return false

        // An expiry equal to now counts as expired.
        return expireTimeMs <= now
    }

    /**
     * Human-readable package label from packageType / packageName.
     */
    fun getPackageLabel(user: User): String {
        val packageType = user.packageType.trim()
        val packageName = user.packageName.trim()

        // Type codes take priority over the name, and types 1 and 3 share a label. Empty markers
        // such as "0" or "null" return "" before any keyword check.
        return when {
            packageType == "1" -> "包月套餐"
            packageType == "2" -> "弹性套餐"
            packageType == "3" -> "包月套餐"
            packageName.isBlank() ||
                packageName == "0" ||
                packageName == "null" ||
                packageName.contains("未开通") ||
                packageName.contains("尚未") ||
                packageName.contains("暂无") -> ""
            packageName.contains("计时") || packageName.contains("弹性") -> "弹性套餐"
            packageName.contains("包月") || packageName.contains("月套餐") ||
                (packageName.contains("移动端") && packageName.contains("套餐")) -> "包月套餐"
            else -> ""
        }
    }
}
