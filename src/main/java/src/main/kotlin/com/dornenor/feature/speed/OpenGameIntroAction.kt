/*
 * A click handler that opens the intro screen for a game with its resolved area and method.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.Game

class OpenGameIntroAction(private val fragment: SpeedListFragment) : (Game) -> Unit {
    override fun invoke(game: Game) {
        val ctx = fragment.context
        // A detached fragment cannot start activities, so the click is ignored.
        if (ctx != null && fragment.isAdded) {
            val sel = resolveSelection(game)
            fragment.startActivity(
                GameIntroActivity.IntentFactory.createIntent(ctx,
                    game, sel.areaId, sel.methodId)
            )
        }
    }
}
