/*
 * Removes every game whose id equals excludedGameId and keeps the rest in their original order in
 * a new list.
 */
package com.dornenor.feature.speed

class GameExcludeFilter(
    private val excludedGameId: String
) : (List<SpeedGame>) -> List<SpeedGame> {
    override fun invoke(locals: List<SpeedGame>): List<SpeedGame> {
        return locals.filter { local -> local.id != excludedGameId }
    }
}
