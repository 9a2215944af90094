/*
 * Sends a tapped game to the login dialog when no session id is stored, and otherwise opens it
 * with its status.
 */
package com.dornenor.feature.home

import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.Game

internal class GameTapHandler(
    private val fragment: HomeFragment,
) : (Game) -> Unit {
    override fun invoke(game: Game) {
        if (AppPreferences.sessionId.isEmpty()) {
            fragment.showLoginDialog()
        } else {
            fragment.openGameWithStatus(game)
        }
    }
}
