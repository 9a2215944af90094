/*
 * Matches a speed game when its id equals the held game's id.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.Game

internal class GameMatchFilter(private val game: Game) : (SpeedGame) -> Boolean {
    override fun invoke(it: SpeedGame): Boolean = it.id == game.id
}
