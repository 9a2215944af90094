/*
 * Keeps speed-list state in one place. This covers the game records stored under the "speed_list"
 * preference, snapshots of the chosen area and method, the in-memory game copy, and per-game
 * assist tools. Record reads and writes go through a single `PersistedGameCache`. Its `lock` is
 * also held by `getSessions`, so a read cannot overlap a write. When a selection is cached, the
 * persisted record is updated and the game is merged into `MemoryCache`.
 */
package com.dornenor.feature.speed

import android.content.Context
import android.util.Log
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.GameAssistTool

/**
 * Session state for the speed list: the persisted speed-list cache, acceleration
 * selection snapshots and per-game assist tools.
 */
object SpeedSessionManager {
    /**
     * `readRaw` returns an empty list when the stored string is blank and null when Gson throws.
     * An empty store and an unreadable one therefore reach the cache as different results.
     */
    internal val sessionCache = PersistedGameCache(
        readPersisted = {
            val cached = AppPreferences.getPreferences().getString("speed_list", "")
            if ((cached ?: "").isBlank()) {
                emptyList()
            } else {
                AppPreferences.readString("speed_list")?.let { raw ->
                    try {
                        AppPreferences.getGson()
                            .fromJson<List<SpeedGame>>(raw, SpeedGameListType().type)
                    } catch (e: Exception) {
                        null
                    }
                }
            }
        },
        writePersisted = { items ->
            AppPreferences.putList(
                items,
                "speed_list"
            )
        },
        onCorruptPayload = {
            Log.w(
                "SpeedListCache",
                "speed_list cache parse failed, clearing stale payload"
            )
        },
        onDroppedEntries = { removedCount ->
            Log.w(
                "SpeedListCache",
                "speed_list cache dropped invalid entries, removed=$removedCount"
            )
        }
    )

    // ── Core session ops ──

    data class AccelerationSessionSnapshot(
        val areaId: String,
        val areaName: String,
        val methodId: String,
        val methodName: String
    )

    data class FloatingBarSnapshot(
        val gameId: String,
        val gameName: String,
        val gameIcon: String,
        val areaName: String,
        val methodName: String,
        val selectedAreaId: String,
        val selectedMethodId: String,
        val gameSnapshot: Game?
    )

    /**
     * Selection is delegated to `resolveSelection`. The given ids are passed only as preferences
     * and may be null, so the returned ids and names are whatever that resolution chose.
     */
    fun buildSnapshot(
        game: Game?,
        selectedAreaId: String?,
        selectedMethodId: String?
    ): AccelerationSessionSnapshot {
        val selection = (game ?: Game()).resolveSelection(
            preferredAreaId = selectedAreaId.orEmpty(),
            preferredMethodId = selectedMethodId.orEmpty()
        )
        return AccelerationSessionSnapshot(
            areaId = selection.areaId,
            areaName = selection.areaName,
            methodId = selection.methodId,
            methodName = selection.methodName
        )
    }

    /**
     * An existing cached record is used as the base before the passed game. This keeps stored
     * fields and overwrites only the area, the method and the list position.
     */
    fun requestSession(
        game: Game?,
        selectedAreaId: String,
        selectedMethodId: String,
        position: Int
    ) {
        sessionCache.updateGames { games ->
            upsertGameRecord(
                games,
                previous = game,
                selectedAreaId = selectedAreaId,
                selectedMethodId = selectedMethodId,
                position = position
            )
        }
    }

    /**
     * The load runs under the cache's own lock, so it cannot interleave with an update.
     */
    fun getSessions(): ArrayList<SpeedGame> =
        sessionCache.withLock { sessionCache.loadGames() }

    fun cacheGameSelection(game: Game, selectedAreaId: String, selectedMethodId: String) {
        // Unlike `requestSession`, no position is passed, so only the selected area and method
        // change in the record.
        sessionCache.updateGames { games ->
            upsertGameRecord(
                games,
                previous = game,
                selectedAreaId = selectedAreaId,
                selectedMethodId = selectedMethodId
            )
        }
        // The memory cache is merged by priority. A game carrying raw info JSON replaces the
        // cached entry outright. With nothing cached, the game is stored only if it has assist
        // tools. Otherwise only differing, non-empty assist tools are copied onto the cached game.
        // For example, a cached game with tools [a] plus an incoming game with blank JSON and
        // tools [b] gives the cached game with [b].
        val cached = MemoryCache.getGame(game.id)
        if (game.rawGameInfoJson.isNotBlank()) {
            MemoryCache.putGame(game)
        } else if (cached == null) {
            if (game.assistTools.isNotEmpty()) {
                MemoryCache.putGame(game)
            }
        } else if (game.assistTools.isNotEmpty() && cached.assistTools != game.assistTools) {
            MemoryCache.putGame(cached.copy(assistTools = game.assistTools))
        }
    }

    /**
     * Puts [previous]'s row into [games] with the chosen area and method. A row already stored
     * for that game is the base (its stored fields stay); otherwise the row is built from
     * [previous]. A given [position] moves the row there; without one an existing row keeps its
     * place and a new row goes first. A null game leaves the list as it is.
     */
    private fun upsertGameRecord(
        games: List<SpeedGame>,
        previous: Game?,
        selectedAreaId: String,
        selectedMethodId: String,
        position: Int = -1
    ): List<SpeedGame> {
        val game = previous ?: return games
        val index = games.indexOfFirst { it.id == game.id }
        val base = games.getOrNull(index) ?: com.alipay.security.mobile.module.d.d.H(game, false, false)
        val snapshot = buildSnapshot(com.alipay.security.mobile.module.d.d.G(base), selectedAreaId, selectedMethodId)
        val row = base.copy(
            selectedAreaId = snapshot.areaId,
            selectedAreaName = snapshot.areaName,
            selectedAccMethodId = snapshot.methodId,
            selectedAccMethodName = snapshot.methodName
        )
        val rest = games.filterIndexed { i, _ -> i != index }.toMutableList()
        val at = if (position >= 0) position.coerceAtMost(rest.size) else if (index >= 0) index else 0
        rest.add(at, row)
        return rest
    }

    /**
     * A blank game id writes nothing.
     */
    fun saveAssistTools(context: Context, gameId: String, tools: List<GameAssistTool>) {
        if (gameId.isBlank()) return
        val persistedTools = tools.map {
            com.dornenor.core.ui.AssistToolPrefs.PersistedAssistTool(it.key, it.title, it.sort)
        }
        // Each tool becomes a "key|title|sort" line (the form AssistToolPrefs reads back), and
        // tools with blank keys are dropped. An empty list stores an empty string, which replaces
        // any earlier tools for that game.
        val payload = persistedTools
            .filter { it.key.isNotBlank() }
            .joinToString("\n") { "${it.key}|${it.title}|${it.sort}" }
        // `apply` writes asynchronously under the key "game_assist_tools_" followed by the game
        // id.
        com.dornenor.core.ui.AssistToolPrefs.prefs(context)
            .edit().putString("game_assist_tools_" + gameId, payload).apply()
    }

    /**
     * The speed list as the startup prefetch merges into it: it holds lock while it reads the
     * list, cleans the incoming games, skips the ids the user removed and stores the result.
     */
    val lock: Any get() = sessionCache.lock
    fun currentGames(): ArrayList<SpeedGame> = sessionCache.loadGames()
    fun normalize(games: List<SpeedGame>): ArrayList<SpeedGame> = sessionCache.sanitizeGames(games)
    val excludedGameKeys: Set<String> get() = sessionCache.removedIds
    fun onGamesChanged(games: List<SpeedGame>) {
        sessionCache.updateGames { games }
    }
}
