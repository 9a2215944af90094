/*
 * Passes each selected game to the home fragment's openGame.
 */
package com.dornenor.feature.home

import com.dornenor.domain.model.Game

class GameSelectHandler(private val f: HomeFragment) : (Game) -> Unit {
    override fun invoke(game: Game) {
        f.openGame(game)
    }
}
