/*
 * Keeps two boolean switches (the assist tool and translation) and a per-game list of assist tools
 * in one private SharedPreferences file. It also launches entry activities by class name. Each
 * flag is read and written through readFlag and writeFlag, which fold older per-package keys into
 * one key ending in the global suffix, so a single global value ends up controlling every package.
 * The setters write first and then report AppEvent.Stopped. The tool list is stored as plain text
 * and rebuilt on every load.
 */
package com.dornenor.core.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.widget.Toast
import com.dornenor.core.event.AppEvent

object AssistToolPrefs {
    private const val PREF_NAME = "dornenor_float_crosshair"
    private const val KEY_FLAG_PREFIX = "enabled_"
    private const val KEY_TRANSLATE_PREFIX = "translate_enabled_"
    private const val KEY_GLOBAL_SUFFIX = "global"
    data class PersistedAssistTool(
        val key: String,
        val title: String,
        val sort: Int
    )

    fun prefs(context: Context): SharedPreferences {
        return context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    fun isEnabled(
        context: Context,
        packageName: String?
    ): Boolean {
        return readFlag(prefs(context), KEY_FLAG_PREFIX, packageName)
    }

    fun setEnabled(
        context: Context,
        packageName: String?,
        enabled: Boolean
    ) {
        writeFlag(prefs(context), KEY_FLAG_PREFIX, packageName, enabled)
        // Reported only after the flag write has been queued, so anything handling the event can
        // already read the new value.
        AppEvent.report(AppEvent.Stopped)
    }

    fun isTranslateEnabled(
        context: Context,
        packageName: String?
    ): Boolean {
        return readFlag(prefs(context), KEY_TRANSLATE_PREFIX, packageName)
    }

    fun setTranslateEnabled(
        context: Context,
        packageName: String?,
        enabled: Boolean
    ) {
        writeFlag(prefs(context), KEY_TRANSLATE_PREFIX, packageName, enabled)
        AppEvent.report(AppEvent.Stopped)
    }

    fun loadPersistedAssistTools(
        context: Context,
        gameId: String
    ): List<PersistedAssistTool> {
        if (gameId.isBlank()) {
            return emptyList()
        }
        // The list is stored one string per game id, and a missing value is treated the same as an
        // empty one.
        val raw = prefs(context).getString("game_assist_tools_$gameId", null).orEmpty()
        if (raw.isBlank()) {
            return emptyList()
        }
        // Each line is "key|title|sort"; title falls back to key, sort to Int.MAX_VALUE.
        return raw.lineSequence()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .mapNotNull { line ->
                val parts = line.split("|")
                val key = parts.getOrNull(0)?.trim().orEmpty()
                // Lines with an empty first field are dropped. For "zoom||" the tool gets title
                // "zoom" and sort Int.MAX_VALUE, and "|x|1" is skipped.
                if (key.isBlank()) return@mapNotNull null
                PersistedAssistTool(
                    key = key,
                    title = parts.getOrNull(1)?.trim().orEmpty().ifBlank { key },
                    sort = parts.getOrNull(2)?.trim()?.toIntOrNull() ?: Int.MAX_VALUE
                )
            }
            .sortedBy { it.sort }
            .toList()
    }

    fun launchEntryActivity(
        context: Context,
        activityClassName: String
    ) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity. Any
        // exception, such as an unknown class name, is caught and a short toast is shown instead.
        runCatching {
            context.startActivity(
                Intent()
                    .setClassName(context, activityClassName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }.onFailure {
            Toast.makeText(context, "入口暂不可用", Toast.LENGTH_SHORT).show()
        }
    }

    fun readFlag(
        preferences: SharedPreferences,
        keyPrefix: String,
        packageName: String?
    ): Boolean {
        val globalKey = keyPrefix + KEY_GLOBAL_SUFFIX
        // A null packageName gives the literal key prefix + "null".
        val packageKey = keyPrefix + packageName

        // Reading the global flag folds any per-package keys into the single global key.
        if (packageName == KEY_GLOBAL_SUFFIX) {
            // The translate prefix does not start with "enabled_", so the two flag families never
            // pick up each other's keys here.
            val oldPackageKeys = preferences.all.keys.filter {
                it.startsWith(keyPrefix) && it != globalKey
            }

            return if (preferences.contains(globalKey)) {
                if (oldPackageKeys.isNotEmpty()) {
                    preferences.edit().apply {
                        oldPackageKeys.forEach(::remove)
                    }.apply()
                }
                preferences.getBoolean(globalKey, false)
            } else {
                // With no global key yet, the global value becomes true if any per-package key
                // holds true. For example, enabled_a=false and enabled_b=true write
                // enabled_global=true and delete both old keys.
                val enabledFromPackage = oldPackageKeys.isNotEmpty() &&
                    oldPackageKeys.any { preferences.all[it] == true }
                preferences.edit()
                    .putBoolean(globalKey, enabledFromPackage)
                    .apply {
                        oldPackageKeys.forEach(::remove)
                    }
                    .apply()
                enabledFromPackage
            }
        }

        // Once a global key exists it overrides every per-package key. Without one, the
        // per-package value is used and defaults to false.
        if (preferences.contains(globalKey)) {
            return preferences.getBoolean(globalKey, false)
        }

        return preferences.getBoolean(packageKey, false)
    }

    fun writeFlag(
        preferences: SharedPreferences,
        keyPrefix: String,
        packageName: String?,
        enabled: Boolean
    ) {
        val globalKey = keyPrefix + KEY_GLOBAL_SUFFIX
        val packageKey = if (packageName == KEY_GLOBAL_SUFFIX) globalKey else keyPrefix + packageName
        // In both branches this collects every prefixed key except the global one. The current
        // package key is removed separately, so after a write only the global key remains for this
        // prefix.
        val legacyPackageKeys = preferences.all.keys.filter { key ->
            key.startsWith(keyPrefix) &&
                key != globalKey &&
                (packageName == KEY_GLOBAL_SUFFIX || key != packageKey)
        }
        preferences.edit().apply {
            if (packageName != KEY_GLOBAL_SUFFIX) {
                remove(packageKey)
            }
            putBoolean(globalKey, enabled)
            legacyPackageKeys.forEach(::remove)
        }.apply()
    }
}
