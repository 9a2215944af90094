/*
 * Drives the home screen state: a single HomeUiState flow holding two game lists with titles, two
 * banner lists and the app config. The initial state comes from MemoryCache, with HomeConfigStore
 * filling any empty list, and later loads overwrite it field by field through copy on the current
 * value. refreshData runs the config, ad and banner loads in parallel. A version counter stops a
 * superseded refresh from persisting, clearing loading or setting errors. Lists found empty after
 * loading are filled by a chain of remote sources, then local ones.
 */
package com.dornenor.feature.home

import androidx.lifecycle.viewModelScope
import com.dornenor.core.base.BaseViewModel
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.AppConfig
import com.dornenor.domain.model.Game
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class HomeViewModel : BaseViewModel() {
    private val configRepository = ServiceLocator.configRepository()
    private val gameRepository = ServiceLocator.gameRepository()
    /**
     * Local fallback and persistence store; every read of stored games, titles, version name and
     * sync time goes through it.
     */
    private val localStore: HomeDataSource = HomeConfigStore
    internal val mutableState = MutableStateFlow(seedState())

    val state: StateFlow<HomeUiState> = mutableState.asStateFlow()

    /**
     * Set only when a refresh completes as the latest one; it is not read in this class.
     */
    internal var dataLoaded = false
    /**
     * Incremented by each refreshData call; a refresh may touch shared state only while its
     * captured version still equals this value.
     */
    internal var refreshVersion = 0L
    internal var refreshJob: Job? = null
    /**
     * Never assigned, so refreshData always launches on viewModelScope.
     */
    internal val scope: CoroutineScope? = null

    /**
     * Builds the first state without suspending. Category 0 gives at most 8 top games and category
     * 1 at most 6 bottom games. For example, a config with one category of 10 games yields 8 top
     * games, and the bottom list falls back to localStore.getCachedGames().
     */
    private fun seedState(): HomeUiState {
        val config = MemoryCache.appConfig
        val hotSeed = config?.gameList?.getOrNull(0)?.games?.take(8).orEmpty()
        val recommendSeed = config?.gameList?.getOrNull(1)?.games?.take(6).orEmpty()
        val fallbackHot = if (hotSeed.isEmpty()) localStore.getFeaturedGames() else emptyList()
        val fallbackRecommend = if (recommendSeed.isEmpty()) localStore.getCachedGames() else emptyList()
        // A blank or missing category name falls back to a title from the local store, which
        // receives the default string as its argument.
        val hotTitle = config?.gameList?.getOrNull(0)?.name?.takeIf(String::isNotBlank) ?: localStore.getCategoryName("热门游戏")
        val recommendTitle = config?.gameList?.getOrNull(1)?.name?.takeIf(String::isNotBlank) ?: localStore.getChannelUrl("推荐游戏")
        return HomeUiState(
            topGames = hotSeed.ifEmpty { fallbackHot },
            bottomGames = recommendSeed.ifEmpty { fallbackRecommend },
            topTitle = hotTitle,
            bottomTitle = recommendTitle,
            ads = if (MemoryCache.hasBanners()) MemoryCache.banners else emptyList(),
            banners = if (MemoryCache.hasSecondaryBanners()) MemoryCache.secondaryBanners else emptyList(),
            config = config
        )
    }

    /**
     * The game the user picked on the home tab; it comes back as state.selectedGame for the hero
     * block.
     */
    fun selectGame(game: Game) {
        mutableState.value = mutableState.value.copy(selectedGame = game)
    }

    /**
     * Re-applies the cached config, then fills only the lists that are still empty from the local
     * store. Banners are copied only when the cache reports them present.
     */
    fun mergeCachedState() {
        MemoryCache.appConfig?.let { applyConfig(it) }
        val current = mutableState.value
        val mergedTop = if (current.topGames.isEmpty()) localStore.getFeaturedGames() else current.topGames
        val mergedBottom = if (current.bottomGames.isEmpty()) localStore.getCachedGames() else current.bottomGames
        // Identity comparison detects whether either list was replaced by a fallback, so the state
        // is written only when something changed.
        if (mergedTop !== current.topGames || mergedBottom !== current.bottomGames) {
            mutableState.value = current.copy(
                topGames = mergedTop,
                bottomGames = mergedBottom,
                topTitle = if (current.topGames.isEmpty() && mergedTop.isNotEmpty()) localStore.getCategoryName(current.topTitle) else current.topTitle,
                bottomTitle = if (current.bottomGames.isEmpty() && mergedBottom.isNotEmpty()) localStore.getChannelUrl(current.bottomTitle) else current.bottomTitle
            )
        }
        if (MemoryCache.hasBanners()) {
            mutableState.value = mutableState.value.copy(ads = MemoryCache.banners)
        }
        if (MemoryCache.hasSecondaryBanners()) {
            mutableState.value = mutableState.value.copy(banners = MemoryCache.secondaryBanners)
        }
    }

    /**
     * Tries the cache, waits once for another loader to fill it, checks again, and only then goes
     * to the network.
     */
    suspend fun loadAdsIfNeeded() {
        if (MemoryCache.hasBanners()) {
            mutableState.value = mutableState.value.copy(ads = MemoryCache.banners)
            return
        }
        waitForCache()
        if (MemoryCache.hasBanners()) {
            mutableState.value = mutableState.value.copy(ads = MemoryCache.banners)
            return
        }
        loadAds()
    }

    suspend fun loadBannersIfNeeded() {
        if (MemoryCache.hasSecondaryBanners()) {
            mutableState.value = mutableState.value.copy(banners = MemoryCache.secondaryBanners)
            return
        }
        waitForCache()
        if (MemoryCache.hasSecondaryBanners()) {
            mutableState.value = mutableState.value.copy(banners = MemoryCache.secondaryBanners)
            return
        }
        loadBanners()
    }

    /**
     * The wait happens only when no config is cached yet. loadFallbackGamesIfNeeded runs in both
     * branches, so empty lists are filled even if loadConfig fails.
     */
    suspend fun initConfig() {
        if (MemoryCache.appConfig == null) {
            waitForCache()
        }
        val config = MemoryCache.appConfig
        if (config != null) {
            applyConfig(config)
        } else {
            loadConfig()
        }
        loadFallbackGamesIfNeeded()
    }

    // Waits up to 600 ms before the memory cache is checked again.
    private suspend inline fun waitForCache() {
        // awaitCancellation never returns, so this always suspends for the full 600 ms and then
        // yields null.
        withTimeoutOrNull(600L) { awaitCancellation() }
    }

    /**
     * Lists are stored under their current titles. Empty lists are skipped, so a failed load never
     * overwrites stored games.
     */
    fun persistCachedState() {
        val current = mutableState.value
        if (current.topGames.isNotEmpty()) {
            localStore.saveGamesByCategory(current.topTitle, current.topGames)
        }
        if (current.bottomGames.isNotEmpty()) {
            localStore.saveGames(current.bottomTitle, current.bottomGames)
        }
    }

    fun refreshData() {
        // Capture the new version before cancelling, so the cancelled job's finally block sees a
        // mismatch and leaves isLoading alone.
        val version = ++refreshVersion
        refreshJob?.cancel()
        refreshJob = null
        lateinit var runningJob: Job
        // runningJob is assigned after launch returns; the finally block compares refreshJob
        // against it so that only this job clears the field.
        val job = (scope ?: viewModelScope).launch {
            mutableState.value = mutableState.value.copy(isLoading = true, errorMessage = null)
            try {
                // coroutineScope returns only after all three children finish, and a failing child
                // cancels its siblings.
                coroutineScope {
                    val configJob = async {
                        loadConfig()
                        loadFallbackGamesIfNeeded()
                    }
                    val adsJob = async { loadAds() }
                    val bannersJob = async { loadBanners() }
                    configJob.join()
                    adsJob.await()
                    bannersJob.await()
                }
                if (version == refreshVersion) {
                    persistCachedState()
                    dataLoaded = true
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation is not caught by the generic Exception handler and
                // reported as a refresh failure.
                throw e
            } catch (e: Exception) {
                if (version == refreshVersion) {
                    mutableState.value = mutableState.value.copy(errorMessage = "刷新失败，已保留当前内容")
                }
            } finally {
                // An existing error message is kept. Otherwise a message is shown only when both
                // lists are empty, so partial content counts as success.
                if (version == refreshVersion) {
                    if (refreshJob === runningJob) refreshJob = null
                    val current = mutableState.value
                    mutableState.value = current.copy(
                        isLoading = false,
                        errorMessage = current.errorMessage ?: if (current.topGames.isEmpty() && current.bottomGames.isEmpty()) {
                            "刷新失败，请检查网络后重试"
                        } else {
                            null
                        }
                    )
                }
            }
        }
        runningJob = job
        // A job that has already finished, or one superseded in the meantime, is not stored as the
        // current refresh.
        if (version == refreshVersion && job.isActive) {
            refreshJob = runningJob
        }
    }

    private suspend fun loadAds() {
        val result = configRepository.getAdList()
        if (result is CallResult.Success) {
            // Checked after the network call, so a cancelled refresh does not write stale data to
            // the cache or the state.
            coroutineContext.ensureActive()
            MemoryCache.banners = result.data
            mutableState.value = mutableState.value.copy(ads = result.data)
        }
    }

    private suspend fun loadBanners() {
        val result = configRepository.getBannerList()
        if (result is CallResult.Success) {
            coroutineContext.ensureActive()
            MemoryCache.secondaryBanners = result.data
            mutableState.value = mutableState.value.copy(banners = result.data)
        }
    }

    /**
     * Failure and Empty leave the state untouched, so the current lists remain.
     */
    private suspend fun loadConfig() {
        when (val result = configRepository.getNewConfig()) {
            is CallResult.Success -> {
                coroutineContext.ensureActive()
                val remoteConfig = result.data
                MemoryCache.appConfig = remoteConfig
                applyConfig(remoteConfig)
                localStore.saveAppConfig(remoteConfig)
            }
            is CallResult.Failure -> Unit
            is CallResult.Empty, is CallResult.Loading -> Unit
        }
    }

    /**
     * Empty lists or blank names in the config keep the current values rather than clearing them;
     * the config itself is always replaced.
     */
    private fun applyConfig(config: AppConfig) {
        val current = mutableState.value
        val topGames = config.gameList?.getOrNull(0)?.games?.take(8).orEmpty()
        val bottomGames = config.gameList?.getOrNull(1)?.games?.take(6).orEmpty()
        mutableState.value = current.copy(
            topGames = topGames.ifEmpty { current.topGames },
            bottomGames = bottomGames.ifEmpty { current.bottomGames },
            topTitle = config.gameList?.getOrNull(0)?.name?.takeIf(String::isNotBlank) ?: current.topTitle,
            bottomTitle = config.gameList?.getOrNull(1)?.name?.takeIf(String::isNotBlank) ?: current.bottomTitle,
            config = config
        )
    }

    /**
     * Works from one snapshot taken at entry. The final copy is applied to the latest state, but
     * titles come from the snapshot.
     */
    private suspend fun loadFallbackGamesIfNeeded() {
        val current = mutableState.value
        if (current.topGames.isNotEmpty() && current.bottomGames.isNotEmpty()) return

        val versionName = localStore.getVersionName()
        val hotGames = if (current.topGames.isNotEmpty()) current.topGames else loadHotOrAllGames(versionName, limit = 8)
        val resolvedHotGames = if (hotGames.isEmpty()) localStore.getFeaturedGames() else hotGames
        val recommendGames = if (current.bottomGames.isNotEmpty()) {
            current.bottomGames
        } else {
            val categoryGames = loadCategoryGames(versionName)
            // Removes games already shown on top, by id, then takes 6. If every game overlaps, for
            // example when category and top are both [A, B, C], it falls back to the first 6
            // unfiltered games, here [A, B, C].
            categoryGames
                .filterNot { game -> resolvedHotGames.any { it.id == game.id } }
                .take(6)
                .ifEmpty { categoryGames.take(6) }
        }
        val resolvedRecommendGames = if (recommendGames.isEmpty()) localStore.getCachedGames() else recommendGames
        // Aborts before writing if the caller was cancelled during the network calls.
        coroutineContext.ensureActive()
        val latest = mutableState.value
        mutableState.value = latest.copy(
            topGames = resolvedHotGames,
            bottomGames = resolvedRecommendGames,
            topTitle = current.topTitle.ifBlank {
                if (resolvedHotGames.isNotEmpty()) "热门游戏" else "推荐游戏"
            },
            bottomTitle = current.bottomTitle.ifBlank {
                if (resolvedRecommendGames.isNotEmpty()) "全部游戏" else "推荐游戏"
            }
        )
    }

    private suspend fun loadHotOrAllGames(versionName: String, limit: Int): List<Game> {
        // The detail endpoint is tried only with a known version name; an empty or failed result
        // falls through to the category chain.
        if (versionName.isNotEmpty()) {
            val result = gameRepository.getHotGames(versionName)
            if (result is CallResult.Success && result.data.isNotEmpty()) {
                return result.data.take(limit)
            }
        }
        return loadCategoryGames(versionName).take(limit)
    }

    /**
     * Tries the game list, then the games flattened from all config categories, then the game
     * config for the version. Each result is deduplicated by id, and the first non-empty one wins.
     */
    private suspend fun loadCategoryGames(versionName: String): List<Game> {
        val gameListResult = gameRepository.fetchGameList()
        if (gameListResult is CallResult.Success && gameListResult.data.isNotEmpty()) {
            return gameListResult.data.distinctBy(Game::id)
        }
        val configResult = configRepository.getNewConfig()
        if (configResult is CallResult.Success) {
            val remoteGames = configResult.data.gameList.orEmpty()
                .flatMap { it.games.orEmpty() }
                .distinctBy(Game::id)
            if (remoteGames.isNotEmpty()) return remoteGames
        }
        if (versionName.isEmpty()) return emptyList()

        // Needs a version name and the last sync time from the local store; a successful result is
        // also stored in MemoryCache before its games are flattened.
        val gameConfigResult = gameRepository.getAllGames(versionName, localStore.getLastSyncTime())
        if (gameConfigResult is CallResult.Success) {
            val data = gameConfigResult.data
            MemoryCache.putGames(data)
            return data.gameTypes.orEmpty()
                .flatMap { it.games.orEmpty() }
                .distinctBy(Game::id)
        }
        return emptyList()
    }
}
