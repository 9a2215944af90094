/*
 * The project's own helpers for the data layer (under a library package name, as the build left
 * them): t() turns a remaining-time count of seconds into the membership text the screens show,
 * a() makes the parentless Job that the tools-request cache runs its fetches under.
 */
package com.alipay.security.mobile.module.util

import kotlinx.coroutines.Job

object d {
    // Formats a second count as days/hours/minutes/seconds text; other text is returned trimmed.
    @JvmStatic
    fun t(rawValue: String): String {
        val trimmed = rawValue.trim()
        if (trimmed.isBlank()) {
            return ""
        }
        // Only a plain whole number is treated as seconds; any other non-blank text is shown as it
        // is.
        val totalSeconds = trimmed.toLongOrNull()
        if (totalSeconds != null) {
            // Zero or negative seconds give an empty string, just like blank input.
            if (totalSeconds <= 0L) {
                return ""
            }
            // Example: 90061 seconds is 1 day plus 3661, which is 1 hour, 1 minute and 1 second.
            val days = totalSeconds / 86400
            val remainder = totalSeconds % 86400
            val hours = remainder / 3600
            val minutes = remainder % 3600 / 60
            val seconds = remainder % 60
            val parts = buildList {
                if (days > 0) add("${days}天")
                if (hours > 0) add("${hours}小时")
                if (minutes > 0) add("${minutes}分钟")
                // At most three units are shown, so seconds are dropped once three larger units
                // exist, and 90061 gives "1天1小时1分钟". 45 gives "45秒" and 3600 gives "1小时".
                if (seconds > 0 && size < 3) add("${seconds}秒")
            }.ifEmpty { listOf("1分钟") }
            return parts.joinToString(separator = "")
        }
        return trimmed
    }

    /** A new Job with no parent: whoever holds it cancels or completes it. */
    @JvmStatic
    fun a(): Job = Job()
}
