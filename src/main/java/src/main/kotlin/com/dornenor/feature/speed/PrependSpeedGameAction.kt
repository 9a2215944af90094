/*
 * A list transform applied to the cached speed games.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.Game

// Moves the given game to the top of the list, carrying the chosen area and method
class PrependSpeedGameAction(
    private val game: Game,
    private val areaId: String,
    private val areaName: String,
    private val methodId: String,
    private val methodName: String
) : (MutableList<SpeedGame>) -> MutableList<SpeedGame> {
    override fun invoke(locals: MutableList<SpeedGame>): MutableList<SpeedGame> {
        // All entries with this game's id are removed first, so the game appears exactly once
        // afterwards.
        locals.removeAll(GameIdMatcher(game))
        // Index 0 puts the game first. The entry returned by H is overwritten with the given area
        // and method and is marked selected.
        locals.add(
            0,
            com.alipay.security.mobile.module.d.d.H(game, true, false).copy(
                areaId = areaId,
                areaName = areaName,
                methodId = methodId,
                methodName = methodName,
                isSelected = true
            )
        )
        // The same list is returned after being changed in place, not a copy.
        return locals
    }
}
