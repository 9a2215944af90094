/*
 * A suspending callable that runs the activity's loadAllGamesWithFallback and returns its result.
 */
package com.dornenor.speedclient

class LoadAllGamesContinuation(
    private val activity: GameLibraryActivity
) {
    suspend operator fun invoke() = activity.loadAllGamesWithFallback()
}
