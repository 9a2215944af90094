/*
 * A predicate that is true when a SpeedGame has the same id as the captured game.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.Game

class GameIdMatcher(private val game: Game) : (SpeedGame) -> Boolean {
    override fun invoke(speedGame: SpeedGame): Boolean = speedGame.id == game.id
}
