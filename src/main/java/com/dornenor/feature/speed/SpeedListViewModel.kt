/*
 * Holds the speed list screen's UI state in one MutableStateFlow, seeded from the loader's shared
 * initial tool state or, failing that, from the local tool cache. loadLocalAndEnsureInitialSync
 * first reads the stored speed games under a mutex, keeping assist tools from the memory cache,
 * then loads hot games through launcher.runExclusive. Hot games come from the local app config
 * first, then from the remote repository by the last package name, and last from the general hot
 * list. Tool sync requests are numbered so that only the newest one may publish its result or
 * failure. State writes go through compareAndSet loops or update, so concurrent writers do not
 * lose each other's fields.
 */
package com.dornenor.feature.speed

import android.content.pm.PackageManager
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.dornenor.core.base.BaseViewModel
import com.dornenor.core.extensions.isPackageInstalled
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.Game
import com.dornenor.domain.repository.ConfigRepository
import com.dornenor.domain.repository.GameRepository
import com.dornenor.domain.model.AppConfig
import com.dornenor.domain.util.collectProcessNames
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

class SpeedListViewModel : BaseViewModel() {

    /**
     * Remote source of hot games, asked by package name first and then for the general list.
     */
    internal val remoteRepository: GameRepository = ServiceLocator.gameRepository()
    /**
     * Local source of the app config that seeds the hot games, and of the tool config used by
     * requestSync.
     */
    private val localRepository: ConfigRepository = ServiceLocator.configRepository()
    
    /**
     * This model shares the loader's lock, initialState, loadingRemote and hasLoaded fields, and
     * reads them only while holding that lock.
     */
    private val syncController = SpeedListLoader(ToolListLoader, ToolItemParser(Companion), ClearErrorHandler, IgnoreErrorHandler)

    // Initial tools come from the controller's cached state, or from the local cache when none is set yet.
    internal val stateFlow = run {
        // First check under the lock: an existing initialState is reused as is. If a remote load
        // is running, an empty LOADING_PLACEHOLDER pair is stored so other readers see the same
        // state. Otherwise the result is null and the cache must be read.
        var initial = synchronized(syncController.lock) {
            syncController.initialState ?: if (syncController.loadingRemote) {
                Pair(emptyList<ToolItem>(), ThumbnailState.LOADING_PLACEHOLDER).also { syncController.initialState = it }
            } else {
                null
            }
        }
        if (initial == null) {
            // The cache is read outside the lock so the read does not block other holders, and any
            // exception becomes null.
            val cachedTools = runCatching { syncController.loadCache() }.getOrNull()
            // Checks again because initialState or loadingRemote may have changed while the cache
            // was read, and the chosen pair is stored. Cache results map like this: null gives
            // LOADING_PLACEHOLDER, an empty list gives EMPTY_COLLAPSED, and three items give
            // CACHED with those items.
            initial = synchronized(syncController.lock) {
                syncController.initialState ?: when {
                    syncController.loadingRemote -> Pair(emptyList<ToolItem>(), ThumbnailState.LOADING_PLACEHOLDER)
                    cachedTools == null -> Pair(emptyList<ToolItem>(), ThumbnailState.LOADING_PLACEHOLDER)
                    cachedTools.isEmpty() -> Pair(emptyList<ToolItem>(), ThumbnailState.EMPTY_COLLAPSED)
                    else -> Pair(cachedTools, ThumbnailState.CACHED)
                }.also { syncController.initialState = it }
            }
        }
        // initial is never null here, because both branches above assign a Pair.
        MutableStateFlow(SpeedListUiState(tools = initial.first, toolsLoadState = initial.second))
    }
    val uiState: StateFlow<SpeedListUiState> = stateFlow.asStateFlow()

    private val launcher = OneShotGate()
    /**
     * Each requestSync takes the next id, and its results are applied only while that id is still
     * the latest.
     */
    private val syncCounter = AtomicLong(0L)
    private val initialized = AtomicBoolean(false)
    /**
     * Keeps two refreshGameList calls from interleaving their reads and writes.
     */
    internal val loadMutex = Mutex()

    fun loadLocalAndEnsureInitialSync() {
        viewModelScope.launch {
            // Runs in the same coroutine as the hot game load, so the game list is published
            // before hot games are fetched.
            refreshGameList()
            launcher.runExclusive {
                loadHotGamesFromApi()
            }
        }
    }

    /** Pull-to-refresh: matches installed games, then reloads the list, hot games and tools. */
    fun refresh(packageManager: PackageManager) {
        viewModelScope.launch { RefreshDataCoroutine(this@SpeedListViewModel, packageManager).run() }
    }

    /** Removes a game from the speed list, unless it is the one being accelerated. */
    suspend fun removeSpeedGame(gameId: String) = DeleteGameCoroutine(this, gameId).invoke()

    internal suspend fun refreshGameList() {
        loadMutex.withLock {
            val games = withContext(Dispatchers.IO) { SpeedSessionManager.getSessions() }
            val updated = games.map { game ->
                val cached = MemoryCache.getGame(game.id)
                // A non-empty cached assist tool list replaces a differing stored one. An empty
                // cached list never overwrites.
                if (cached != null && cached.assistTools.isNotEmpty() && game.assistTools != cached.assistTools) {
                    game.copy(assistTools = cached.assistTools)
                } else game
            }
            // The loop re-reads the state and retries whenever another writer changed it, so only
            // speedGames and isEmpty are replaced.
            while (true) {
                val current = stateFlow.value
                val next = current.copy(speedGames = updated, isEmpty = updated.isEmpty())
                if (stateFlow.compareAndSet(current, next)) break
            }
        }
    }

    // Adds games whose packages are installed and that are not yet in the speed list.
    internal fun matchGames(games: List<Game>, packageManager: PackageManager) {
        // Starts from the stored game ids. Matched ids are added as the loop goes, so a later game
        // with the same id is skipped.
        val knownIds = SpeedSessionManager.getSessions().map { it.id }.toHashSet()
        val matched = ArrayList<SpeedGame>()
        // Remembers each package lookup, so a name shared by several games is asked of
        // PackageManager once per call.
        val installedCache = LinkedHashMap<String, Boolean>()
        var checked = 0
        var matchedCount = 0
        for (game in games) {
            val packageNames = game.collectProcessNames()
            if (packageNames.isEmpty() || knownIds.contains(game.id)) continue
            // any stops at the first installed name, but checked still adds every name of the
            // game, so it counts names considered, not lookups.
            val installed = packageNames.any { name ->
                installedCache.getOrPut(name) { packageManager.isPackageInstalled(name) }
            }
            checked += packageNames.size
            if (installed) {
                matched.add(com.alipay.security.mobile.module.d.d.H(game, false, true))
                knownIds.add(game.id)
                matchedCount++
            }
        }
        Log.i("SpeedList", "matchGames done checked=$checked matched=$matchedCount")
        if (matched.isNotEmpty()) {
            val store = SpeedSessionManager.sessionCache
            // Under the store's lock, a new entry is dropped if its id is in the current snapshot
            // or in removedIds. Survivors are placed before the current games, normalized and
            // written back.
            synchronized(store.lock) {
                val current = store.loadGames()
                val currentIds = LinkedHashSet<String>()
                for (game in current) {
                    currentIds.add(game.id)
                }
                val added = store.sanitizeGames(matched).filter {
                    !currentIds.contains(it.id) && !store.removedIds.contains(it.id)
                }
                if (added.isNotEmpty()) {
                    val merged = store.sanitizeGames(added + current)
                    store.updateGames { merged }
                }
            }
        }
    }

    internal suspend fun loadHotGamesFromApi() {
        val packageName = AppPreferences.getSessionId()
        val localResult = localRepository.getNewConfig()

        // On success the config is also stored in MemoryCache.appConfig, and only the first
        // gameList entry is used.
        val fromLocal = (localResult as? CallResult.Success<AppConfig>)?.value
            ?.also { MemoryCache.appConfig = it }
            ?.gameList
            ?.firstOrNull()

        val localGames = fromLocal?.games
        // A non-empty local list shows at most 8 games, titled by the entry's name or the current
        // title, and returns without any remote call.
        if (!localGames.isNullOrEmpty()) {
            while (true) {
                val expect = stateFlow.value
                val title = fromLocal?.name ?: expect.hotTitle
                val next = expect.copy(hotGames = localGames.take(8), hotTitle = title)
                if (stateFlow.compareAndSet(expect, next)) return
            }
        }

        // The package query is skipped when no last package name is stored. A non-success result
        // counts as empty.
        var finalGames = packageName.takeIf { it.isNotEmpty() }
            ?.let { pkg ->
                (remoteRepository.getHotGames(pkg) as? CallResult.Success<List<Game>>)?.value
            } ?: emptyList()

        if (finalGames.isEmpty()) {
            finalGames = (remoteRepository.getHotGames("") as? CallResult.Success<List<Game>>)?.value ?: emptyList()
        }

        while (true) {
            val expect = stateFlow.value
            // When neither source returned games, hotGames becomes empty and the current title is
            // kept.
            val title = if (finalGames.isNotEmpty()) "热门游戏" else expect.hotTitle
            val next = expect.copy(hotGames = finalGames.take(8), hotTitle = title)
            if (stateFlow.compareAndSet(expect, next)) return
        }
    }

    internal suspend fun requestSync(forceRefresh: Boolean) {
        // The id is taken before the config fetch, so a request started during the fetch makes
        // this one stale.
        val syncId = syncCounter.incrementAndGet()
        val configResult = localRepository.getTools(forceRefresh)
        if (configResult is CallResult.Success) {
            // Passes the config, a staleness check, a filter that removes isDropItem entries, and
            // a callback that applies the loader's result to the state.
            syncController.load(
                configResult.value,
                { syncCounter.get() == syncId },
                { items, _ -> items.filterNot { isDropItem(it) } },
                { result -> stateFlow.update { result.applyTo(it) } }
            )
        } else {
            // The failure path checks staleness under the loader's lock and passes hasLoaded to
            // ToolsSyncFailed.
            synchronized(syncController.lock) {
                if (syncCounter.get() == syncId) {
                    val result = ToolsSyncFailed(syncController.hasLoaded)
                    stateFlow.update { result.applyTo(it) }
                }
            }
        }
    }

    companion object {
        fun isDropItem(item: ToolItem): Boolean {
            val url = item.url.trim()
            return url.equals("example://drop", ignoreCase = true) ||
                url.startsWith("example://drop?", ignoreCase = true) ||
                url.startsWith("example://drop#", ignoreCase = true) ||
                item.title.contains("掉宝")
        }
    }
}
