/*
 * Adapts the fragment's handleGameSelect to a (Game) -> Unit callback for whatever reports game
 * choices.
 */
package com.dornenor.feature.home

import com.dornenor.domain.model.Game

/**
 * 将选中的游戏交给 HomeFragment 处理。
 */
internal class GameSelectAction(
    private val fragment: HomeFragment,
) : (Game) -> Unit {
    override fun invoke(game: Game) {
        fragment.handleGameSelect(game)
    }
}
