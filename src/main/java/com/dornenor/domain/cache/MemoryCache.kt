/*
 * A process-wide singleton holds the latest config, banners, rankings, games, assist tools, server
 * nodes and user. Readers access the fields directly, while writers build a whole new collection
 * and swap it in under the object's lock, so a reader never sees a half-built map. A
 * CompletableDeferred and a version counter coordinate loading: getVersion arms a pending signal,
 * complete finishes it, join waits for it, and clear bumps the version, wipes the data and
 * releases any waiters.
 */
package com.dornenor.domain.cache

import com.dornenor.domain.model.AppConfig
import com.dornenor.domain.model.Banner
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.GameAssistTool
import com.dornenor.domain.model.GameListConfig
import com.dornenor.domain.model.GameServerNode
import com.dornenor.domain.model.RankItem
import com.dornenor.domain.model.User
import kotlinx.coroutines.CompletableDeferred

/**
 * 内存缓存：保存配置、轮播、排行、游戏、辅助工具、节点与用户信息，写入在同步块内完成。
 */
object MemoryCache {

    /** 缓存加载完成信号：getVersion() 时若已完成则重建，complete() 标记完成，join() 等待完成。初始即为已完成。 */
    @Volatile
    internal var job: CompletableDeferred<Unit> = CompletableDeferred<Unit>().also { it.complete(Unit) }

    /**
     * Completing under the lock stops it from racing with getVersion or clear swapping job, and
     * completing an already finished signal has no effect.
     */
    fun complete() {
        synchronized(this) {
            job.complete(Unit)
        }
    }

    /**
     * job is only ever replaced after it has completed, so a waiter is never left on a discarded
     * signal.
     */
    suspend fun join() {
        job.join()
    }

    @Volatile var appConfig: AppConfig? = null
    @Volatile var banners: List<Banner> = emptyList()
    @Volatile var secondaryBanners: List<Banner> = emptyList()
    @Volatile var rankItems: Map<String, List<RankItem>> = emptyMap()
    @Volatile var gamesById: Map<String, Game> = emptyMap()
    /**
     * Assist tools stored per game id by putGame, which putGames falls back on when incoming games
     * carry none.
     */
    var assistToolsByGame: Map<String, List<GameAssistTool>> = emptyMap()
    /** 保留接口顺序的有效节点列表，与 serverNodesById 同源。 */
    @Volatile var serverNodeList: List<GameServerNode> = emptyList()
    /**
     * If two nodes share a serverId, this map keeps the last one, while serverNodeList keeps both.
     */
    @Volatile var serverNodesById: Map<String, GameServerNode> = emptyMap()
    /** 当前用户，初始为 null */
    @Volatile var user: User? = null
    /** 数据版本号，每次 clear() 递增。Read as a property by the prefetch guards (no side effect). */
    @Volatile
    @get:JvmName("currentVersion")
    var version: Long = 0L
        private set

    /** 返回当前版本号；若完成信号已完成，则换上新的未完成信号。 */
    fun getVersion(): Long = synchronized(this) {
        // The initial job is already completed, so the first call arms a pending one, and later
        // calls reuse it until it completes.
        if (job.isCompleted) {
            job = CompletableDeferred()
        }
        version
    }

    fun clear() {
        synchronized(this) {
            val old = job
            // Once this runs, a value saved earlier from getVersion no longer matches the current
            // version.
            version++
            appConfig = null
            banners = emptyList()
            secondaryBanners = emptyList()
            rankItems = emptyMap()
            gamesById = emptyMap()
            assistToolsByGame = emptyMap()
            user = null
            serverNodeList = emptyList()
            serverNodesById = emptyMap()
            // The new signal starts completed, so join right after clear returns at once. The old
            // one is completed last, after the wipe, so released waiters see the emptied state.
            job = CompletableDeferred<Unit>().also { it.complete(Unit) }
            old.complete(Unit)
        }
    }

    fun hasBanners(): Boolean = banners.isNotEmpty()

    fun hasSecondaryBanners(): Boolean = secondaryBanners.isNotEmpty()

    fun getGame(gameId: String): Game? = gamesById[gameId]

    /** Every cached game, in the catalogue's order. */
    fun getGames(): List<Game> = gamesById.values.toList()

    fun putGames(config: GameListConfig) {
        // If the flat list is empty, the games from every gameType are used instead; for example,
        // two types with 3 and 2 games give 5 games.
        val games = config.games.ifEmpty { config.gameTypes.flatMap { it.games } }
        synchronized(this) {
            val oldGamesById = gamesById
            val oldAssistToolsByGame = assistToolsByGame
            // Blank ids are dropped, and for duplicate ids the last game wins. Games missing from
            // the input are removed, because the map is replaced, not merged.
            val incomingById = games.filter { it.id.isNotBlank() }.associateBy { it.id }
            val nextGamesById = LinkedHashMap<String, Game>(incomingById.size)
            // For example, if incoming game a has no tools but the old game a had two, the new
            // entry is a copy carrying those two tools.
            incomingById.forEach { (id, game) ->
                // 新数据没有辅助工具时，沿用旧游戏或已单独缓存的辅助工具
                val preservedTools = game.assistTools.takeIf { it.isNotEmpty() }
                    ?: oldGamesById[id]?.assistTools?.takeIf { it.isNotEmpty() }
                    ?: oldAssistToolsByGame[id]?.takeIf { it.isNotEmpty() }
                    ?: emptyList()
                nextGamesById[id] = if (game.assistTools.isEmpty() && preservedTools.isNotEmpty()) {
                    game.copy(assistTools = preservedTools)
                } else {
                    game
                }
            }
            gamesById = nextGamesById
        }
    }

    fun putGame(game: Game) {
        if (game.id.isBlank()) return
        synchronized(this) {
            // Games with tools are recorded here so a later putGames can restore them, while a
            // game without tools loses its entry.
            assistToolsByGame = if (game.assistTools.isNotEmpty()) {
                assistToolsByGame + (game.id to game.assistTools)
            } else {
                // Zero or one remaining entries become emptyMap or a fresh copy; otherwise the
                // mutable copy itself is stored.
                assistToolsByGame.toMutableMap().apply { remove(game.id) }.let {
                    if (it.isEmpty()) emptyMap<String, List<GameAssistTool>>()
                    else if (it.size == 1) it.toMap()
                    else it
                }
            }
            // Only this game is added or replaced; the other games stay as they are.
            gamesById = gamesById + (game.id to game)
        }
    }

    fun putRankItems(rankId: String, items: List<RankItem>) {
        synchronized(this) {
            // Only this ranking's list is replaced; the other rankings are kept.
            rankItems = rankItems.toMutableMap().apply { put(rankId, items) }
        }
    }

    /** 只保留 serverId 与 host 均非空的节点，并按 serverId 建索引。 */
    fun putServerNodes(nodes: List<GameServerNode>) {
        synchronized(this) {
            val withId = nodes.filter { it.serverId.isNotBlank() && it.host.isNotBlank() }
            serverNodeList = withId
            serverNodesById = withId.associateBy { it.serverId }
        }
    }
}
