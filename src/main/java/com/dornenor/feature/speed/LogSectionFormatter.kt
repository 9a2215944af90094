/*
 * Builds one labelled section of log text for a source, reading at most maxLines; a read failure
 * becomes the category prefix plus the error message instead of throwing.
 */
package com.dornenor.feature.speed

import com.dornenor.core.logging.LogRegistry.LogSource

internal class LogSectionFormatter(
    private val activity: RuntimeLogActivity,
    private val maxLines: Int,
    private val category: RuntimeLogActivity.Mode,
) {
    operator fun invoke(source: LogSource): String {
        val content = runCatching { RuntimeLogActivity.readLog(activity, source.file, maxLines) }
            .getOrElse { error -> "${category.prefix}${error.message.orEmpty()}" }
        return "===== ${source.label} =====\n$content"
    }
}
