/*
 * Stores the crosshair and translate-overlay switches as booleans in one private SharedPreferences
 * file, each under its own prefix joined to a caller key, so both switches for the same key
 * coexist. Writers save with apply and then emit AppEvent.Stopped; readers go through readFlag,
 * which folds older per-key values into one global flag the first time the global key is read.
 */
package com.dornenor.core.ui

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.dornenor.core.event.AppEvent

/**
 * 准心覆盖层开关持久化：区分“准心开关”与“翻译蒙层开关”，按 key 分别存储，
 * 并支持“全局”维度。
 */
object FloatCrosshairPrefs {

    private const val FLOAT_CROSSHAIR_PREFS = "dornenor_float_crosshair"
    private const val KEY_CROSSHAIR_PREFIX = "enabled_"
    private const val KEY_TRANSLATE_PREFIX = "translate_enabled_"
    private const val GLOBAL_KEY = "global"

    /** 是否存在以 key 开头且已开启的开关。 */
    fun hasEnabledKey(context: Context, key: String): Boolean {
        val appContext = context.applicationContext
        val prefs = appContext.getSharedPreferences(FLOAT_CROSSHAIR_PREFS, Context.MODE_PRIVATE)
        // This matches raw stored names, so key should include a prefix; "enabled_" covers every
        // crosshair switch but no translate switch, since "translate_enabled_x" does not start
        // with it. Non-boolean values never count.
        return prefs.all.any { (name, value) -> name.startsWith(key) && value == true }
    }

    fun isEnabled(context: Context, key: String): Boolean = readFlag(context, KEY_CROSSHAIR_PREFIX, key)

    fun isTranslateEnabled(context: Context, key: String): Boolean = readFlag(context, KEY_TRANSLATE_PREFIX, key)

    fun setEnabled(context: Context, key: String, enabled: Boolean) {
        context.applicationContext.getSharedPreferences(FLOAT_CROSSHAIR_PREFS, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_CROSSHAIR_PREFIX + key, enabled).apply()
        // Every write posts Stopped (as AssistToolPrefs reports) so listeners can re-read the flags.
        AppEvent.sharedEvents.tryEmit(AppEvent.Stopped)
    }

    fun setTranslateEnabled(context: Context, key: String, enabled: Boolean) {
        context.applicationContext.getSharedPreferences(FLOAT_CROSSHAIR_PREFS, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_TRANSLATE_PREFIX + key, enabled).apply()
        AppEvent.sharedEvents.tryEmit(AppEvent.Stopped)
    }

    /**
     * 读取开关值。“全局”键不存在时，做一次性回填：扫描任一同前缀的键，存在 true 则置 true，
     * 否则置 false，并清除旧的“游戏 key”值。
     */
    fun readFlag(context: Context, prefix: String, key: String): Boolean {
        val appContext = context.applicationContext
        val prefs = appContext.getSharedPreferences(FLOAT_CROSSHAIR_PREFS, Context.MODE_PRIVATE)
        val globalKey = prefix + key
        // Migration runs only for the global key and only while it is absent; once written, later
        // reads take the plain getBoolean path.
        if (key == GLOBAL_KEY && !prefs.contains(globalKey)) {
            val legacyKeys = prefs.all.keys.filter { it.startsWith(prefix) }
            // Example: enabled_gameA=false and enabled_gameB=true give true; with no matching
            // keys, false is still stored, so the scan happens once.
            val any = legacyKeys.any { prefs.all[it] == true }
            val editor = prefs.edit().putBoolean(globalKey, any)
            // 一次性迁移：回填全局值后清除旧的“游戏 key”值。
            legacyKeys.forEach { editor.remove(it) }
            editor.apply()
            return any
        }
        // A missing key reads as false.
        return prefs.getBoolean(globalKey, false)
    }

    fun startActivityByName(context: Context, className: String) {
        runCatching {
            // FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context; any launch
            // failure becomes a toast.
            context.startActivity(Intent().setClassName(context, className).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }.onFailure {
            Toast.makeText(context, "入口暂不可用", Toast.LENGTH_SHORT).show()
        }
    }
}
