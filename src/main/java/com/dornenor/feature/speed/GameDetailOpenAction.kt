/*
 * Rebinds the detail activity to the captured game with autoStart set to true.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.Game

class GameDetailOpenAction(private val activity: GameDetailActivity, private val game: Game) : () -> Unit {
    override operator fun invoke() {
        activity.bindGame(game, autoStart = true)
    }
}
