/*
 * Removes a game from the speed session list and publishes the reloaded list to the view model's
 * state. invoke holds the view model's load mutex and runs the query on the IO dispatcher. The
 * nested query refuses to remove the game the VPN session is running, and it sorts that game to
 * the front.
 */
package com.dornenor.feature.speed

import com.dornenor.vpn.VpnManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Handles session game deletion and list reload.
 *
 * Extracted from SpeedListViewModel.deleteGame.
 */
class DeleteGameCoroutine(private val viewModel: SpeedListViewModel, private val gameId: String) {

    /**
     * Reload game list after deleting a game from the session.
     */
    suspend fun invoke() {
        viewModel.loadMutex.withLock {
            val updated = withContext(Dispatchers.IO) { SessionGameQueryCoroutine(gameId).invoke() }
            // A null result means the game is the running one, so the state is left untouched.
            // isEmpty is recomputed from the same list so the two fields always agree.
            if (updated != null) viewModel.stateFlow.update { it.copy(speedGames = updated, isEmpty = updated.isEmpty()) }
        }
    }

    /** Query session game list to reload after deletion. */
    class SessionGameQueryCoroutine(private val gameId: String) {
        suspend fun invoke(): List<SpeedGame>? {
            val currentSessionGameId = VpnManager.currentSessionGameIdForUi()
            // Cannot delete the currently running game
            if (currentSessionGameId == gameId) return null
            return SpeedSessionManager.sessionCache.updateGames(
                removedIds = setOf(gameId),
                transform = GameExcludeFilter(gameId)
            ).sortedWith(CurrentGameFirstComparator(currentSessionGameId))
        }

        /** Sort comparator: currently running game first. */
        private class CurrentGameFirstComparator(private val currentSessionGameId: String?) : Comparator<SpeedGame> {
            override fun compare(first: SpeedGame, second: SpeedGame): Int {
                val firstCurrent = first.id == currentSessionGameId
                val secondCurrent = second.id == currentSessionGameId
                // Booleans order false before true, so swapping the operands puts the running game
                // first. If only first is current, false.compareTo(true) gives -1. The stable sort
                // keeps the cache order for all other games.
                return secondCurrent.compareTo(firstCurrent)
            }
        }
    }
}
