/*
 * Holds the fixed feedback tag lists and the text helpers that turn a finished acceleration
 * session and a rating into a plain-text report. buildReportText does the main work: it cleans
 * each field with normalizeAndTruncate, renders the session length with formatDuration, and uses
 * isExtremeRating to choose its heading and tag label. The other helpers pick a display name and
 * the feedback category id.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.FeedbackType
import java.util.Locale

internal object SpeedReportUtils {
    val positiveTags = listOf(
        "延迟超稳",
        "秒连进服",
        "团战不卡",
        "双通道给力",
        "区服齐全",
    )

    val issueTags = listOf(
        "延迟偏高",
        "偶发跳Ping",
        "掉线重连",
        "丢包回拉",
        "进不去游戏",
        "节点太少",
    )

    /** Trims, collapses whitespace runs to single spaces and truncates to [maxLength]. */
    fun normalizeAndTruncate(maxLength: Int, value: String): String {
        return value.trim()
            .replace(Regex("\\s+"), " ")
            .take(maxLength)
    }

    /** Accept negative durations as zero and format in HH:MM:SS. */
    fun formatDuration(durationMs: Long): String {
        // For example, 3,725,400 ms is 3725 s, which gives 1 h, 2 min and 5 s, shown as 01:02:05.
        // Hours are not capped at 24.
        val seconds = durationMs.coerceAtLeast(0L) / 1000L
        val h = seconds / 3600L
        val m = seconds % 3600L / 60L
        val s = seconds % 60L
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
    }

    /**
     * Builds the multi-line feedback text for a session; blank fields are shown as "--" and the
     * whole text is capped at 500 characters.
     */
    fun buildReportText(summary: AccelerationSessionSummary, rating: SpeedRating, selectedTags: LinkedHashSet<String>): String {
        // Tags are cleaned first, so blanks and duplicates are judged after trimming and
        // truncation. Only the first 8 are kept, in the order in which they were selected.
        val tags = selectedTags
            .map { tag -> normalizeAndTruncate(40, tag) }
            .filter { tag -> tag.isNotBlank() }
            .distinct()
            .take(8)
            .joinToString("、")
            .ifBlank { "未选择" }
        val ratingLead = if (isExtremeRating(rating)) "【加速效果反馈】" else "【加速效果评价】"
        val issueLabel = if (isExtremeRating(rating)) "问题现象" else "所选标签"
        // Seven fixed slots are filled by index, and an optional note line can only be appended
        // after them.
        val lines = MutableList(7) { "" }
        lines[0] = buildString {
            append(ratingLead)
            append(rating.label)
        }
        lines[1] = buildString {
            append("游戏：")
            append(normalizeAndTruncate(60, summary.gameName.ifBlank { "未知游戏" }))
            append("（ID：")
            append(normalizeAndTruncate(40, summary.gameId.ifBlank { "--" }))
            append('）')
        }
        lines[2] = buildString {
            append("区服/节点：")
            append(normalizeAndTruncate(50, summary.areaName.ifBlank { "--" }))
            append(" / ")
            append(normalizeAndTruncate(50, summary.nodeName.ifBlank { "--" }))
        }
        lines[3] = "加速模式：" + normalizeAndTruncate(40, summary.modeName.ifBlank { "--" })
        lines[4] = "加速时长：" + formatDuration(summary.durationMs)
        lines[5] = buildString {
            append("平均延迟：")
            // A zero average delay shows as "--", while a zero jitter is printed as 0ms.
            append(if (summary.avgDelayMs > 0) "${summary.avgDelayMs}ms" else "--")
            append("；网络抖动：")
            append(if (summary.jitterMs >= 0) "${summary.jitterMs}ms" else "--")
        }
        lines[6] = issueLabel + "：" + tags
        val note = normalizeAndTruncate(200, "")
        if (note.isNotEmpty()) {
            lines.add("补充说明：$note")
        }
        // The 500-character cap is applied to the joined text, so it can cut the last line partway
        // through.
        return lines.joinToString("\n").take(500)
    }

    /** Falls back to the second value when the first is blank, and to a placeholder when both are. */
    fun resolveUserName(nickname: String, phone: String): String {
        // Both values are trimmed first, so input made only of whitespace counts as blank.
        return nickname.trim().ifBlank { phone.trim().ifBlank { "未登录用户" } }
    }

    /** Id of the first feedback type named "游戏加速" with a non-blank id, else "1". */
    fun findGameSpeedFeedbackId(feedbackTypes: List<FeedbackType>): String {
        // The name is compared after trimming, and a matching entry with a blank id is skipped.
        return feedbackTypes.firstOrNull {
            it.name.trim() == "游戏加速" && it.id.isNotBlank()
        }?.id ?: "1"
    }

    /** True for the GOOD and POOR ratings. */
    fun isExtremeRating(rating: SpeedRating?): Boolean {
        return rating == SpeedRating.GOOD || rating == SpeedRating.POOR
    }
}
