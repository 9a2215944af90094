/*
 * Suspending wrapper that runs GameLibraryActivity.searchGames with a fixed query string.
 */
package com.dornenor.speedclient

class TriggerSearchCoroutine(
    private val activity: GameLibraryActivity,
    private val query: String
) {
    suspend fun run() {
        activity.searchGames(query)
    }
}
