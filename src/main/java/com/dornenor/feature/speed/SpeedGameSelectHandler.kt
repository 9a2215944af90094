/*
 * Forwards a selected SpeedGame to the fragment's handleGameClick.
 */
package com.dornenor.feature.speed

class SpeedGameSelectHandler(private val fragment: SpeedListFragment) : (SpeedGame) -> Unit {
    override fun invoke(game: SpeedGame) {
        fragment.handleGameClick(game)
    }
}
