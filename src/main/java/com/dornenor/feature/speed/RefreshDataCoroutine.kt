/*
 * Refreshes the speed list by running the game-list, hot-games and sync loads in parallel, then
 * reporting the outcome through the view model's UI state. The refreshing flag is set first and
 * cleared in finally, so it is reset on success, failure and cancellation alike.
 */
package com.dornenor.feature.speed

import android.content.pm.PackageManager
import android.util.Log
import com.dornenor.core.preference.AppPreferences
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

internal class RefreshDataCoroutine(
    private val model: SpeedListViewModel,
    private val packageManager: PackageManager
) {
    suspend fun run() {
        // Clearing the old message here keeps a stale error from showing while a new refresh runs.
        model.stateFlow.update { it.copy(isLoading = true, errorMessage = null) }
        var hadFailure = false
        try {
            coroutineScope {
                val gameListDeferred = async {
                    // The auto-match task runs on the IO dispatcher and its Boolean result decides
                    // success, so a false result marks the whole refresh as failed.
                    val hasConfigFile = withContext(Dispatchers.IO) {
                        SpeedAutoMatchTask(model, packageManager).run()
                    }
                    AppPreferences.sharedPreferences().edit().putLong(
                        "last_all_games_prefetch_time",
                        System.currentTimeMillis()
                    ).apply()
                    model.refreshGameList()
                    hasConfigFile
                }
                val hotGamesDeferred = async {
                    model.loadHotGamesFromApi()
                }
                val toolsDeferred = async {
                    model.requestSync(true)
                }

                // If any child throws, coroutineScope cancels the other children and rethrows,
                // which lands in the Exception handler below.
                hadFailure = !gameListDeferred.await()
                hotGamesDeferred.join()
                toolsDeferred.join()
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancellation is not reported as a refresh failure.
            throw e
        } catch (e: Exception) {
            hadFailure = true
            Log.e("SpeedList", "refresh failed", e)
        } finally {
            // Keep the current content and only surface a message when the refresh failed
            model.stateFlow.update {
                it.copy(
                    isLoading = false,
                    errorMessage = if (hadFailure) "刷新失败，已保留当前内容" else null
                )
            }
        }
    }
}
