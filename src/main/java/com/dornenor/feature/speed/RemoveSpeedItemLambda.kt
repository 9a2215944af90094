/*
 * Returns a new speed list that leaves out every entry matching the given gameId.
 */
package com.dornenor.feature.speed

class RemoveSpeedItemLambda(
    private val gameId: String,
) : (List<SpeedGame>) -> List<SpeedGame> {

    override fun invoke(locals: List<SpeedGame>): List<SpeedGame> =
        locals.filter { it.gameId != gameId }

}
