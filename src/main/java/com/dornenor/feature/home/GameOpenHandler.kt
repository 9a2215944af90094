/*
 * Adapts a game click into a call to the fragment's openGame.
 */
package com.dornenor.feature.home

import com.dornenor.domain.model.Game

internal class GameOpenHandler(
    private val fragment: HomeFragment,
) : (Game) -> Unit {
    override fun invoke(game: Game) {
        fragment.openGame(game)
    }
}
