/*
 * Handles a game tap: logged-out users get the login dialog, and logged-in users start the game
 * directly.
 */
package com.dornenor.feature.home

import com.dornenor.domain.model.Game

class GameClickHandler(
    private val fragment: HomeFragment
) : ((Game) -> Unit) {
    override fun invoke(game: Game) {
        if (!fragment.isLoggedIn()) {
            fragment.showLoginDialog()
        } else {
            fragment.startGame(game)
        }
    }
}
