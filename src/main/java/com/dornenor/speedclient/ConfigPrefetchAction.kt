/*
 * Applies a fetched AppConfig. It caches the config in ConfigCache, copies the chat link, the
 * free-time link and both video flags into AppPreferences, then logs the list sizes and flags.
 */
package com.dornenor.speedclient

import android.util.Log
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.cache.ConfigCache
import com.dornenor.domain.model.AppConfig

internal class ConfigPrefetchAction(
    private val config: AppConfig,
) : () -> Unit {
    override fun invoke() {
        ConfigCache.appConfig = config
        // Null links are still written, so they overwrite any value that an earlier config stored.
        AppPreferences.setChatLink(config.serviceLink ?: "")
        AppPreferences.prefs.edit().putString("free_link", config.freeTimeUrl ?: "").apply()
        AppPreferences.prefs.edit().putBoolean("switch_video", config.isSwitchVideo).apply()
        AppPreferences.setCloseVideo(config.isCloseVideo)
        Log.i("StartupPrefetch", "prefetchConfig done: gameCategories=${config.gameList.size} rankTypes=${config.rankTypes.size} switchVideo=${config.isSwitchVideo} closeVideo=${config.isCloseVideo}")
    }
}
