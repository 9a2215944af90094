/*
 * Adapts SpeedListFragment.onGameSelected to a function type, forwarding each chosen SpeedGame
 * together with the bound fragment.
 */
package com.dornenor.feature.speed

class SpeedListItemListener(private val fragment: SpeedListFragment) : Function1<SpeedGame, Unit> {
    override fun invoke(game: SpeedGame) {
        SpeedListFragment.onGameSelected(fragment, game)
    }
}
