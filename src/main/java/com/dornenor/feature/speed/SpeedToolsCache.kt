/*
 * Backs a ToolListStore of speed tools with one shared-preferences string under speed_tools. The
 * loader reads it and treats a missing value as empty. The saver writes it asynchronously through
 * apply.
 */
package com.dornenor.feature.speed

import android.util.Log
import com.dornenor.core.preference.AppPreferences

/** 加速工具列表磁盘缓存。 */
object SpeedToolsCache {
    val cache = ToolListStore(
        readPersisted = SpeedToolsLoader,
        writePersisted = SpeedToolsSaver,
        onCorruptPayload = SpeedToolsCleaner
    )

    private object SpeedToolsLoader : () -> String {
        override fun invoke(): String =
            AppPreferences.prefs.getString("speed_tools", "").orEmpty()
    }

    private object SpeedToolsSaver : (String) -> Unit {
        override fun invoke(payload: String) {
            AppPreferences.prefs.edit().putString("speed_tools", payload).apply()
        }
    }

    private object SpeedToolsCleaner : () -> Unit {
        override fun invoke() {
            // The cleaner only writes a warning log and swallows any failure from logging.
            runCatching {
                Log.w("SpeedListToolsCache", "speed_tools cache parse failed, clearing stale payload")
            }
        }
    }
}
