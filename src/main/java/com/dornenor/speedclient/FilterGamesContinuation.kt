/*
 * A suspending callable that forwards a search query to the activity's filterGames.
 */
package com.dornenor.speedclient

class FilterGamesContinuation(
    private val activity: GameLibraryActivity
) {
    suspend operator fun invoke(query: String) = activity.filterGames(query)
}
