/*
 * Warms app caches at startup by running a fixed sequence of fetches: tools, user info, app
 * config, banners, ads, the game library, rank lists and the server directory. Each step first
 * checks an existing cache or timestamp, unless forceRefresh is set, then calls a repository from
 * ServiceLocator and switches on the CallResult. Successful results are not applied here. They are
 * wrapped in an action and handed to resultCallback. Failures are only logged, and runGuardedStep
 * keeps an exception in one step from stopping the steps after it.
 */
package com.dornenor.speedclient

import android.content.pm.PackageManager
import android.util.Log
import com.dornenor.core.extensions.isPackageInstalled
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.User
import com.dornenor.domain.util.collectProcessNames
import com.dornenor.feature.speed.SpeedSessionManager
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive

/**
 * packageManager is used only for the installed-package checks in prefetchAllGames. resultCallback
 * receives each step's result as a () -> Unit action, and only prefetchConfig looks at the Boolean
 * it returns.
 */
internal class StartupPrefetcher(
    private val packageManager: PackageManager,
    private val resultCallback: (() -> Unit) -> Boolean,
) {
    /**
     * Inside the block the steps run one after another in the order written, so prefetchRanks runs
     * after prefetchConfig. This matters because prefetchRanks reads its rank types from
     * MemoryCache.appConfig. forceRefresh is passed to every step except prefetchTools and makes
     * each step skip its cache check. onFinished runs once every step has returned.
     */
    suspend fun prefetchAll(forceRefresh: Boolean, onFinished: () -> Boolean) {
        run {
            runGuardedStep(
                stepName = "prefetchTools",
            ) { prefetchTools() }

            runGuardedStep(
                stepName = "prefetchUserInfo",
            ) { prefetchUserInfo(forceRefresh) }

            runGuardedStep(
                stepName = "prefetchConfig",
            ) { prefetchConfig(forceRefresh) }

            runGuardedStep(
                stepName = "prefetchBanners",
            ) { prefetchBanners(forceRefresh) }

            runGuardedStep(
                stepName = "prefetchAds",
            ) { prefetchAds(forceRefresh) }

            runGuardedStep(
                stepName = "prefetchAllGames",
            ) { prefetchAllGames(forceRefresh) }

            runGuardedStep(
                stepName = "prefetchRanks",
            ) { prefetchRanks(forceRefresh) }

            runGuardedStep(
                stepName = "prefetchServerDirectory",
            ) { prefetchServerDirectory(forceRefresh) }
        }
        onFinished()

        // This log line runs only after all the steps have returned.
        Log.i(TAG, "All startup prefetch completed")
    }

    // Runs one prefetch step; an unexpected exception is logged so the remaining steps still run.
    private inline fun runGuardedStep(stepName: String, block: () -> Unit) {
        // Because the function is inline, the block runs inside the calling coroutine. That is why
        // the step bodies may call suspend functions.
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logPrefetchFailure(stepName, e)
        }
    }

    /**
     * This step has no cache check and runs on every call. On success it only logs the payload
     * length, and nothing is passed to resultCallback.
     */
    private suspend fun prefetchTools() {
        when (val result = ServiceLocator.configRepository().getTools(false)) {
            is CallResult.Success -> {
                val payload = result.data
                Log.i(TAG, "prefetchTools done: bytes=${payload.length}")
            }

            is CallResult.Failure -> {
                Log.w(TAG, "prefetchTools failed: code=${result.code} msg=${result.msg}")
            }

            else -> Unit
        }
    }

    private suspend fun prefetchBanners(forceRefresh: Boolean) {
        // When forceRefresh is false, the step returns early if secondary banners are already
        // cached.
        if (!forceRefresh && MemoryCache.hasSecondaryBanners()) return

        when (val result = ServiceLocator.configRepository().getBannerList()) {
            is CallResult.Success -> {
                resultCallback(
                    PrefetchBannersAction(result),
                )
            }

            is CallResult.Failure -> {
                Log.w(TAG, "prefetchBanners failed: code=${result.code} msg=${result.msg}")
            }

            else -> Unit
        }
    }

    private suspend fun prefetchAds(forceRefresh: Boolean) {
        // When forceRefresh is false, the step returns early whenever MemoryCache.hasBanners() is
        // true.
        if (!forceRefresh) {
            if (MemoryCache.hasBanners()) {
                return
            }
        }
        when (val result = ServiceLocator.configRepository().getAdList()) {
            is CallResult.Success -> {
                resultCallback(
                    PrefetchAdsDoneAction(result),
                )
            }

            is CallResult.Failure -> {
                Log.w(TAG, "prefetchAds failed: code=${result.code} msg=${result.msg}")
            }

            else -> Unit
        }
    }

    private suspend fun prefetchUserInfo(forceRefresh: Boolean) {
        val currentPlanId = AppPreferences.getSessionId()
        val cachedUserJson = AppPreferences.F("cached_user_info")
        // JSON that fails to parse gives null, so a corrupt entry is treated like an empty cache
        // and the network fetch is used instead.
        val cachedUser =
            cachedUserJson?.let {
                try {
                    AppPreferences.k().fromJson(it, User::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        val now = System.currentTimeMillis()
        // Example: if the stored time is 200_000 ms before now, the cache is used. At 400_000 ms
        // it is past the 300_000 ms limit, so the user is fetched again.
        val cacheAgeMs = now - AppPreferences.m()

        // All three conditions must hold. Both a forced refresh and a missing cached user go to
        // the network, whatever the cache age.
        if (!forceRefresh && cachedUser != null && cacheAgeMs <= SESSION_CACHE_STALE_AFTER_MS) {
            resultCallback(
                CacheConfigAction(cachedUser, this, cacheAgeMs),
            )
            return
        }

        // If this fetch fails, the cached user is not used as a fallback. The failure is only
        // logged.
        when (val result = ServiceLocator.userRepository().getUserInfo(currentPlanId)) {
            is CallResult.Success -> {
                resultCallback(
                    SessionSaveAction(result, currentPlanId),
                )
            }

            is CallResult.Failure -> {
                Log.w(TAG, "getUserInfo prefetch failed: code=${result.code} msg=${result.msg}")
            }

            else -> Unit
        }
    }

    private suspend fun prefetchConfig(forceRefresh: Boolean) {
        if (!forceRefresh && MemoryCache.appConfig != null) return
        when (val result = ServiceLocator.configRepository().getNewConfig()) {
            is CallResult.Success -> {
                val appConfig = result.data
                // The action receives this mutable holder, so it can report a theme change back
                // here after resultCallback returns.
                val themeChanged = Ref.BooleanRef()
                val emitted =
                    resultCallback(
                        StartupPrefetchConfigAction(
                            appConfig = appConfig,
                            configChanged = themeChanged,
                        ),
                    )
                // If resultCallback returns false, the theme check below is skipped, even if the
                // flag was set.
                if (!emitted) return
                if (themeChanged.element) {
                    // Only when a theme change was flagged is PrefetchConfigCoroutine passed to Q
                    // together with Dispatchers.Main.
                    com.alipay.a.b.a.Q(Dispatchers.Main) {
                        PrefetchConfigCoroutine().run()
                    }
                }
            }

            is CallResult.Failure -> {
                Log.w(TAG, "prefetchConfig failed: code=${result.code} msg=${result.msg}")
            }

            else -> Unit
        }
    }

    private suspend fun prefetchAllGames(forceRefresh: Boolean) {
        val now = System.currentTimeMillis()
        // If no timestamp is stored, the default of 0 makes the age equal to the current epoch
        // time, which is always stale.
        val lastPrefetchTime = AppPreferences.o().getLong("last_all_games_prefetch_time", 0L)
        val cacheAgeMs = now - lastPrefetchTime
        // The speed list is read under its own lock, so the list taken here is one consistent
        // snapshot.
        val cachedGames = SpeedSessionManager.getSessions()

        // The step is skipped only when all three hold: no forced refresh, a recent timestamp and
        // a non-empty game list.
        if (!forceRefresh && cacheAgeMs <= SESSION_CACHE_STALE_AFTER_MS && cachedGames.isNotEmpty()) return

        val planId = AppPreferences.getSessionId()
        val gameRepository = ServiceLocator.gameRepository()
        val preferredDeviceId = AppPreferences.getListToken()

        var gameConfigResult = gameRepository.getAllGames(planId, preferredDeviceId)
        val hasPreferredDeviceGames =
            gameConfigResult is CallResult.Success &&
                gameConfigResult.data.gameTypes.any { gameType -> gameType.games.isNotEmpty() }
        // A failed call, or a config where every game type has an empty games list, triggers a
        // second request with an empty device id. The second result is used even if it is also
        // empty or a failure.
        if (!hasPreferredDeviceGames) {
            gameConfigResult = ServiceLocator.gameRepository().getAllGames(planId, "")
        }

        when (gameConfigResult) {
            is CallResult.Success -> {
                val gameConfig = gameConfigResult.data
                // The flat games list is preferred. The games grouped by type are used only when
                // that list is empty.
                val configGames = gameConfig.games.ifEmpty { gameConfig.gameTypes.flatMap { it.games } }
                // The merge starts from the cached games, so existing entries are kept and only
                // new ones are added.
                val nextGamesToAccelerate = cachedGames.toMutableList()
                val existingGameIds = nextGamesToAccelerate.map { it.id }.toHashSet()
                val processExistsCache = LinkedHashMap<String, Boolean>()
                var matchedCount = 0

                configGames.forEach { game ->
                    coroutineContext.ensureActive()
                    val gameId = game.id
                    val processNames = game.collectProcessNames()
                    // Games with no process names are skipped, and so are games whose id is
                    // already present. Adding each id below also drops duplicates within
                    // configGames itself.
                    if (processNames.isEmpty() || existingGameIds.contains(gameId)) return@forEach

                    // Each package name is looked up at most once across all games. any stops at
                    // the first installed name, so checkedPkg counts only the names actually
                    // queried.
                    val isInstalled =
                        processNames.any { processName ->
                            processExistsCache.getOrPut(processName) {
                                packageManager.isPackageInstalled(processName)
                            }
                        }
                    if (!isInstalled) return@forEach

                    // The entry added is the value H returns for the game, not the game object
                    // itself.
                    nextGamesToAccelerate.add(
                        com.alipay.security.mobile.module.d.d.H(game, false, true),
                    )
                    existingGameIds.add(gameId)
                    matchedCount++
                }

                Log.i(
                    TAG,
                    "getAllGames prefetch done totalGames=${configGames.size} matched=$matchedCount checkedPkg=${processExistsCache.size}",
                )
                // Example: cached [A], config [A, B, C], with only B's package installed. The
                // updated list becomes [A, H(B)] and matchedCount is 1.
                resultCallback(
                    GameLibraryCacheUpdater(
                        configResult = gameConfigResult,
                        matchedCount = matchedCount,
                        cachedGames = cachedGames,
                        newGames = nextGamesToAccelerate,
                    ),
                )
            }

            is CallResult.Failure -> {
                Log.w(TAG, "prefetch getAllGames failed: code=${gameConfigResult.code} msg=${gameConfigResult.msg}")
            }

            else -> Unit
        }
    }

    private fun logPrefetchFailure(stepName: String, error: Exception) {
        Log.e(TAG, "prefetch step=$stepName failed unexpectedly", error)
    }

    private suspend fun prefetchRanks(forceRefresh: Boolean) {
        // Rank types with blank ids are dropped. A null app config gives an empty list, so the
        // step logs and returns.
        val rankTypes = (MemoryCache.appConfig?.rankTypes.orEmpty()).filter { it.id.isNotBlank() }
        if (rankTypes.isEmpty()) {
            Log.i(TAG, "prefetchRanks skip because rankTypes empty")
            return
        }

        val rankItemsMap = MemoryCache.rankItems
        // A rank type counts as ready only if its list is present and non-empty. With types [x, y]
        // and only x cached, every type is fetched again.
        val allRanksReady =
            rankTypes.all { rankType ->
                rankItemsMap[rankType.id]?.isNotEmpty() == true
            }
        if (!forceRefresh && allRanksReady) {
            Log.i(TAG, "prefetchRanks skip because all rank caches are ready")
            return
        }

        // One request is made per rank type, in order. A Failure result is logged and the loop
        // moves on, but an exception ends the loop for the remaining types.
        rankTypes.forEach { rankType ->
            when (val result = ServiceLocator.gameRepository().getRankList(rankType.id)) {
                is CallResult.Success -> {
                    resultCallback(
                        PrefetchRankTypeAction(rankType, result),
                    )
                }

                is CallResult.Failure -> {
                    Log.w(TAG, "prefetchRanks failed: rankId=${rankType.id} code=${result.code} msg=${result.msg}")
                }

                else -> Unit
            }
        }
    }

    private suspend fun prefetchServerDirectory(forceRefresh: Boolean) {
        // Any cached server node is enough to skip the fetch unless forceRefresh is set.
        if (!forceRefresh && MemoryCache.serverNodesById.isNotEmpty()) {
            Log.i(TAG, "prefetchServerDirectory skip: cache size=${MemoryCache.serverNodesById.size}")
            return
        }

        val planId = AppPreferences.getSessionId()
        // With a blank plan id the step returns without logging or calling the repository.
        if (planId.isBlank()) return

        when (val result = ServiceLocator.gameRepository().getServerList(planId)) {
            is CallResult.Success -> {
                resultCallback(
                    PrefetchDoneAction(result),
                )
            }

            is CallResult.Failure -> {
                Log.w(TAG, "prefetchServerDirectory failed: code=${result.code} msg=${result.msg}")
            }

            else -> Unit
        }
    }

    private companion object {
        const val TAG = "StartupPrefetch"
        /**
         * 300_000 ms is five minutes, the freshness limit shared by the user-info and game-library
         * caches.
         */
        const val SESSION_CACHE_STALE_AFTER_MS = 300_000L
    }
}
