/*
 * Starts acceleration for one game without kicking another session, and is ignored once the
 * fragment is detached.
 */
package com.dornenor.feature.speed

internal class StartAccelerationAction(
    private val fragment: SpeedListFragment,
    private val game: SpeedGame
) : () -> Unit {

    override fun invoke() {
        if (fragment.isAdded) {
            fragment.viewModel.startAccelerationWithoutKick(game.id)
        }
    }
}
