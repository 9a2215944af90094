/*
 * Fetches the game configuration for the stored key and region, caches it, and hands its games to
 * the view model to match against installed packages. run returns true only when a Success reached
 * matching. API failures, other results and exceptions yield false, while coroutine cancellation
 * is rethrown.
 */
package com.dornenor.feature.speed

import android.content.pm.PackageManager
import android.util.Log
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.domain.cache.MemoryCache
import java.util.concurrent.CancellationException

/**
 * 游戏列表页自动匹配任务：拉取 API 游戏列表 → 与本机已安装包比对。
 */
internal class SpeedAutoMatchTask(
    private val viewModel: SpeedListViewModel,
    private val packageManager: PackageManager,
) {
    suspend fun run(): Boolean {
        return try {
            val token = AppPreferences.currentKey()
            val region = AppPreferences.getListToken()
            var result = viewModel.remoteRepository.getAllGames(token, region)
            // Counts as having packages only if some game type holds at least one game, so a
            // Failure or all-empty types triggers the second fetch.
            val hasPackages = result is CallResult.Success &&
                result.value.gameTypes.any { it.games.isNotEmpty() }
            // 当前区域没有可用游戏时，改用空区域重新拉取
            if (!hasPackages) {
                result = viewModel.remoteRepository.getAllGames(token, "")
            }
            when (result) {
                is CallResult.Success -> {
                    val cfg = result.value
                    MemoryCache.putGames(cfg)
                    // Top-level games win, and only when that list is empty are all types
                    // flattened, e.g. types with 2 and 3 games yield 5.
                    val apiGames = cfg.games.ifEmpty { cfg.gameTypes.flatMap { it.games } }
                    viewModel.matchGames(apiGames, packageManager)
                    true
                }
                is CallResult.Failure -> {
                    Log.w("SpeedList", "auto-match API error: code=${result.code} msg=${result.message}")
                    false
                }
                else -> false
            }
        } catch (e: CancellationException) {
            // Rethrown so cancellation propagates instead of being turned into false by the
            // generic catch below.
            throw e
        } catch (e: Exception) {
            Log.e("SpeedList", "auto-match exception: ${e.message}", e)
            false
        }
    }
}
