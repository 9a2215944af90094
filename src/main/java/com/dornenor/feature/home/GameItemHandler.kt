/*
 * Passes a tapped game on to the fragment's detail view.
 */
package com.dornenor.feature.home

import com.dornenor.domain.model.Game

class GameItemHandler(
    private val fragment: HomeFragment
) : ((Game) -> Unit) {
    override fun invoke(game: Game) {
        fragment.showGameDetail(game)
    }
}
