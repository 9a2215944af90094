/*
 * Holds process-wide configuration, game, ranking and current-user data in volatile fields that
 * any thread can read without locking. Each writer builds a new collection and assigns it inside
 * synchronized(this), so a reader sees either the whole old value or the whole new one. clear()
 * resets every field, increments the version and installs a fresh refreshJob. Coroutines calling
 * awaitRefresh() suspend until that job is completed.
 */
package com.dornenor.domain.cache

import com.dornenor.domain.model.AppConfig
import com.dornenor.domain.model.Banner
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.GameListConfig
import com.dornenor.domain.model.GameServerNode
import com.dornenor.domain.model.RankItem
import com.dornenor.domain.model.User
import kotlinx.coroutines.CompletableDeferred

object ConfigCache {
    @Volatile
    var appConfig: AppConfig? = null
    @Volatile
    var cacheVersion: Long = 0
        private set

    @Volatile
    var categories: List<Banner> = emptyList()
    @Volatile
    var categoryItems: List<Banner> = emptyList()

    @Volatile
    var rankItemsById: Map<String, List<RankItem>> = emptyMap()
    @Volatile
    var gamesById: Map<String, Game> = emptyMap()
    @Volatile
    var currentUser: User? = null
    @Volatile
    var rankNodes: List<GameServerNode> = emptyList()
    @Volatile
    private var rankNodesById: Map<String, GameServerNode> = emptyMap()
    @Volatile
    var refreshJob: CompletableDeferred<Unit> = CompletableDeferred()

    suspend fun awaitRefresh() {
        refreshJob.await()
    }

    fun getGame(gameId: String): Game? {
        return gamesById[gameId]
    }

    fun clear() {
        synchronized(this) {
            cacheVersion++
            appConfig = null
            categories = emptyList()
            categoryItems = emptyList()
            rankItemsById = emptyMap()
            gamesById = emptyMap()
            currentUser = null
            rankNodes = emptyList()
            rankNodesById = emptyMap()
            // Callers still suspended on the previous job are resumed when this one completes.
            val previousJob = refreshJob
            refreshJob = CompletableDeferred<Unit>().also { next ->
                next.invokeOnCompletion { previousJob.complete(Unit) }
            }
        }
    }

    fun updateGames(config: GameListConfig) {
        // The flat games list wins whenever it is non-empty; gameTypes is used only when games is
        // empty.
        val flatGames = if (config.games.isNotEmpty()) {
            config.games
        } else {
            config.gameTypes.flatMap { it.games }
        }
        synchronized(this) {
            val oldById = gamesById
            // Entries with blank ids are dropped, and associateBy keeps the last game for a
            // repeated id.
            gamesById = flatGames
                .filter { it.id.isNotBlank() }
                .associateBy { it.id }
                .mapValues { (_, incoming) ->
                    val previous = oldById[incoming.id]
                    // Keep the previously known assist tools when the new entry has none
                    if (incoming.assistTools.isEmpty() && previous != null && previous.assistTools.isNotEmpty()) {
                        incoming.copy(assistTools = previous.assistTools)
                    } else {
                        incoming
                    }
                }
        }
    }

    fun putRankItems(rankId: String, items: List<RankItem>) {
        synchronized(this) {
            // Copy-on-write: a reader holding the old map never sees it change, and a repeated
            // rankId replaces its earlier list.
            rankItemsById = rankItemsById.toMutableMap().apply {
                put(rankId, items)
            }
        }
    }

    fun updateRankNodes(nodes: List<GameServerNode>) {
        synchronized(this) {
            // If two nodes share a serverId, both stay in rankNodes, but the lookup map keeps only
            // the later one.
            rankNodes = nodes.filter { it.serverId.isNotBlank() && it.host.isNotBlank() }
            rankNodesById = rankNodes.associateBy { it.serverId }
        }
    }

    /**
     * Returns the current snapshot without taking the lock.
     */
    fun getRankNodesById(): Map<String, GameServerNode> = rankNodesById

    val version: Long
        get() = synchronized(this) { cacheVersion }
}
