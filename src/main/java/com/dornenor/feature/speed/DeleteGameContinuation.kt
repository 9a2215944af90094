/*
 * Handles deleting one game id from the speed list while holding the view model's load lock, then
 * publishes the resulting list to the UI state.
 */
package com.dornenor.feature.speed

import com.google.android.gms.internal.mlkit_vision_text_common.la
import com.dornenor.vpn.VpnManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class DeleteGameContinuation(private val viewModel: SpeedListViewModel, private val gameId: String) {
    suspend operator fun invoke() {
        viewModel.loadMutex.withLock {
            val speedGames = withContext(Dispatchers.IO) {
                val sessionGameId = VpnManager.currentSessionGameIdForUi()
                // The game of the running session is not deleted
                if (sessionGameId == gameId) return@withContext null
                // The list is built from SpeedListCache.cache with a GameDeletionUpdater for this
                // id.
                la.a(SpeedListCache.cache, setOf(gameId), null, GameDeletionUpdater(gameId), 2)
                    .sortedByDescending { it.id == sessionGameId }
            }
            // Null means the deletion was skipped, so the UI state stays as it was.
            if (speedGames != null) {
                viewModel.mutableUiState.value = viewModel.mutableUiState.value.copy(
                    speedGames = speedGames,
                    isEmpty = speedGames.isEmpty()
                )
            }
        }
    }
}
