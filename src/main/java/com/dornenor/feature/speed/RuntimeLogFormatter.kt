/*
 * Builds one log section: a banner with the source label, then the file's tail read up to limit. A
 * failed read yields errorText plus the exception message.
 */
package com.dornenor.feature.speed

import com.dornenor.core.logging.RuntimeLogStore

/** 格式化日志源条目：标签 + tail 内容。 */
class RuntimeLogFormatter(
    private val activity: RuntimeLogActivity,
    private val limit: Int,
    private val formatter: RuntimeLogActivity.LogSource,
) : (RuntimeLogStore.Source) -> String {
    override fun invoke(source: RuntimeLogStore.Source): String {
        val text = runCatching { RuntimeLogActivity.readTailText(activity, source.file, limit) }
            .getOrElse { t -> formatter.errorText + (t.message ?: "") }
        return "===== ${source.label} =====\n$text"
    }
}
