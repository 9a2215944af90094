/*
 * Fetches the speed status for the stored session and hands the returned games to the view model
 * to match against installed packages. It returns true only when a successful result was cached
 * and matched.
 */
package com.dornenor.feature.speed

import android.content.pm.PackageManager
import android.util.Log
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.Result
import com.dornenor.domain.cache.ConfigCache
import java.util.concurrent.CancellationException

class AutoMatchTask(private val viewModel: SpeedListViewModel, private val packageManager: PackageManager) {
    suspend operator fun invoke(): Boolean {
        try {
            val sessionId = AppPreferences.getSessionId()
            val listToken = AppPreferences.getListToken()
            val firstResult = viewModel.hotGameRepository.fetchSpeedStatus(sessionId, listToken)
            // True only on success with at least one game type holding a game; an error or
            // all-empty types lead to the second call.
            val hasGames = firstResult is Result.Success && firstResult.value.gameTypes.any { it.games.isNotEmpty() }
            // Retry without the list token when the first response has no games
            val result = if (hasGames) firstResult else viewModel.hotGameRepository.fetchSpeedStatus(sessionId, "")
            return when (result) {
                is Result.Success -> {
                    ConfigCache.updateGames(result.value); val allGames = result.value.gameTypes.flatMap { it.games }
                    // The top-level games list is preferred; when it is empty, the games of all
                    // types are flattened, e.g. types with 2 and 3 games give 5.
                    viewModel.matchGames(result.value.games.ifEmpty { allGames }, packageManager); true
                }
                is Result.Error -> { Log.w("SpeedList", "auto-match API error: code=${result.code} msg=${result.message}"); false }
                else -> false
            }
        } catch (e: CancellationException) { throw e } catch (e: Exception) { Log.e("SpeedList", "auto-match exception: ${e.message}", e); return false }
    }
}
