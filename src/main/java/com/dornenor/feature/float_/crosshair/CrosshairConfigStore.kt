/*
 * Keeps one crosshair config per bucket ("global" for now) as Gson JSON in a private preferences
 * file. A missing or unreadable entry gives the default config, so the overlay and the settings
 * screen always have something to draw.
 */
package com.dornenor.feature.float_.crosshair

import android.content.Context
import com.google.gson.Gson

class CrosshairConfigStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("dornenor_crosshair_config", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun loadConfig(bucket: String): CrosshairConfig {
        val json = prefs.getString("config_$bucket", null) ?: return CrosshairConfig()
        return runCatching { gson.fromJson(json, CrosshairConfig::class.java) }.getOrNull() ?: CrosshairConfig()
    }

    fun saveConfig(bucket: String, config: CrosshairConfig) {
        prefs.edit().putString("config_$bucket", gson.toJson(config)).apply()
    }
}
