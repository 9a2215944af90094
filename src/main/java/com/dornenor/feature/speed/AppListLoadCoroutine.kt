/*
 * Refreshes the view model's list data. It marks the state as loading, rescans installed apps and
 * stores the prefetch time, then reloads the game list, hot games and drop items, and the finally
 * block always ends loading.
 */
package com.dornenor.feature.speed

import android.content.pm.PackageManager
import android.util.Log
import com.dornenor.core.preference.AppPreferences
import java.util.concurrent.CancellationException

/**
 * 刷新已安装应用并尝试重新加载列表。
 */
private suspend fun SpeedListViewModel.refreshData(pm: PackageManager) {
    _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
    var scanFailed = false
    try {
        scanFailed = !scanInstalledApps(pm)
        AppPreferences.prefs.edit().putLong("last_all_games_prefetch_time", System.currentTimeMillis()).apply()
        refreshGameList()
        loadHotGamesFromApi()
        loadDropItems()
    } catch (e: CancellationException) {
        // Rethrown so that a cancelled refresh is not reported as a failure.
        throw e
    } catch (e: Exception) {
        scanFailed = true
        Log.e("SpeedList", "refresh failed", e)
    } finally {
        _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = if (scanFailed) "刷新失败，已保留当前内容" else null)
    }
}
