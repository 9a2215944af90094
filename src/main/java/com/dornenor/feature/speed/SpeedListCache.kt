/*
 * Holds the speed list cache, which persists SpeedGame lists as JSON under the speed_list
 * preference key, together with snapshot types for an acceleration session and the floating bar.
 * The cache object is assembled from a reader, a writer and two logging callbacks defined below.
 * getSpeedList reads through it while holding a lock on its e member. Session snapshots take their
 * area and method from SpeedRouteResolver.resolveDefault.
 */
package com.dornenor.feature.speed

import android.util.Log
import com.google.android.gms.internal.mlkit_vision_text_common.la
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.Game

object SpeedListCache {
    private val cache = la(
        SpeedListReader,
        SpeedListWriter,
        ParseFailureLogger,
        InvalidEntriesLogger
    )

    data class AccelerationSessionSnapshot(
        val areaId: String,
        val areaName: String,
        val methodId: String,
        val methodName: String,
    )

    data class FloatingBarSnapshot(
        val gameId: String,
        val gameName: String,
        val gameIcon: String,
        val areaName: String,
        val methodName: String,
        val selectedAreaId: String,
        val selectedMethodId: String,
        val gameSnapshot: Game?,
    )

    /**
     * Ids and names are copied from resolveDefault's result, with the caller's selection passed
     * in; null selections are handed to the resolver unchanged.
     */
    fun createSessionSnapshot(
        game: Game,
        selectedAreaId: String?,
        selectedMethodId: String?,
    ): AccelerationSessionSnapshot {
        val defaults = SpeedRouteResolver.resolveDefault(game, selectedAreaId, selectedMethodId)
        return AccelerationSessionSnapshot(
            areaId = defaults.areaId,
            areaName = defaults.areaName,
            methodId = defaults.methodId,
            methodName = defaults.methodName,
        )
    }

    fun loadSession(
        listGame: Game?,
        selectedAreaId: String,
        selectedMethodId: String,
        sessionDuration: Int,
    ) {
        val commands = SaveSpeedingStateAction(listGame, selectedAreaId, selectedMethodId, sessionDuration)
        cache.d(commands) as AccelerationSessionSnapshot?
    }

    fun getSpeedList(): ArrayList<SpeedGame>? = synchronized(cache.e) { cache.b() }

    /**
     * Receives the count of removed entries only to log it.
     */
    private object InvalidEntriesLogger : (Int) -> Unit {
        override fun invoke(removed: Int) {
            Log.w("SpeedListCache", "speed_list cache dropped invalid entries, removed=$removed")
        }
    }

    private object ParseFailureLogger : () -> Unit {
        override fun invoke() {
            Log.w("SpeedListCache", "speed_list cache parse failed, clearing stale payload")
        }
    }

    private object SpeedListWriter : (List<SpeedGame>) -> Unit {
        override fun invoke(items: List<SpeedGame>) {
            AppPreferences.putJson(items, "speed_list")
        }
    }

    /**
     * A missing or blank stored value returns an empty list, while a stored value that fails to
     * parse returns null, so "nothing saved" stays distinct from "unreadable".
     */
    private object SpeedListReader : () -> List<SpeedGame>? {
        override fun invoke(): List<SpeedGame>? {
            val stored = AppPreferences.prefs.getString("speed_list", "") ?: ""
            if (stored.isBlank()) return emptyList()
            return try {
                // The key is read again here; the earlier read only decides the blank case.
                AppPreferences.prefs.getString("speed_list", null)?.let {
                    AppPreferences.gson.fromJson(
                        it,
                        ItemListTypeToken().type)
                }
            } catch (e: Exception) {
                null
            }
        }
    }
}
