/*
 * Stores home-screen data in AppPreferences under two key pairs, home_bottom_* and home_top_*,
 * each holding a title and a Gson-serialized game list. The save methods write these keys and the
 * getters read them back. Every getter catches failures and returns a default, so callers never
 * get an exception from missing or corrupt preferences.
 */
package com.dornenor.feature.home

import com.google.gson.reflect.TypeToken
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.AppConfig
import com.dornenor.domain.model.Game

object HomeConfigStore : com.dornenor.feature.home.HomeDataSource {
    override fun getVersionName(): String = runCatching { AppPreferences.getSessionId() }.getOrDefault("")

    /**
     * Reads the title written by saveGames; a blank stored value also falls back to defaultTitle.
     */
    override fun getChannelUrl(defaultTitle: String): String =
        runCatching { AppPreferences.getString("home_bottom_title", defaultTitle).ifBlank { defaultTitle } }
            .getOrDefault(defaultTitle)

    override fun getCachedGames(): List<Game> =
        runCatching {
            val json = AppPreferences.getStringOrNull("home_bottom_games")
            if (json != null) {
                try {
                    // Gson returns null for the JSON literal null and throws on malformed JSON;
                    // both cases give an empty list.
                    AppPreferences.gson().fromJson<List<Game>>(json, BottomGamesTypeToken().type) ?: emptyList()
                } catch (e: Exception) {
                    emptyList()
                }
            } else {
                emptyList()
            }
        }.getOrDefault(emptyList())

    override fun saveGames(title: String, games: List<Game>) {
        // Games are written before the title, so if putGames throws, the previous title stays in
        // place.
        AppPreferences.putGames(games, "home_bottom_games")
        AppPreferences.putString("home_bottom_title", title)
    }

    override fun saveAppConfig(config: AppConfig) {
        // Null links are stored as empty strings, and each value goes through its own apply call,
        // so these writes are separate and asynchronous rather than one atomic edit.
        AppPreferences.putServiceLink(config.serviceLink ?: "")
        AppPreferences.prefs.edit().putString("free_link", config.freeTimeUrl ?: "").apply()
        AppPreferences.prefs.edit().putBoolean("switch_video", config.switchVideo).apply()
        AppPreferences.putCloseVideo(config.closeVideo)
    }

    override fun saveGamesByCategory(title: String, games: List<Game>) {
        AppPreferences.putGames(games, "home_top_games")
        AppPreferences.putString("home_top_title", title)
    }

    override fun getLastSyncTime(): String = runCatching { AppPreferences.getListToken() }.getOrDefault("")

    override fun getCategoryName(defaultTitle: String): String =
        runCatching { AppPreferences.getString("home_top_title", defaultTitle).ifBlank { defaultTitle } }
            .getOrDefault(defaultTitle)

    override fun getFeaturedGames(): List<Game> =
        runCatching {
            val json = AppPreferences.getStringOrNull("home_top_games")
            if (json != null) {
                try {
                    AppPreferences.gson().fromJson<List<Game>>(json, TopGamesTypeToken().type) ?: emptyList()
                } catch (e: Exception) {
                    emptyList()
                }
            } else {
                emptyList()
            }
        }.getOrDefault(emptyList())

    /**
     * These subclasses keep the List<Game> type argument at runtime so Gson can deserialize the
     * list.
     */
    private class BottomGamesTypeToken : TypeToken<List<Game>>()

    private class TopGamesTypeToken : TypeToken<List<Game>>()
}
