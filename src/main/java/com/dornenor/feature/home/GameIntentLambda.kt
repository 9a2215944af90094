/*
 * Puts the game's id into an Intent under "game_id", then passes the intent and game to
 * GameUtil.saveGameSnapshot.
 */
package com.dornenor.feature.home

import android.content.Intent
import com.dornenor.domain.model.Game
import com.dornenor.domain.util.GameUtil

class GameIntentLambda(private val game: Game) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
                intent.putExtra("game_id", game.id)
                GameUtil.saveGameSnapshot(intent, game)
    }
}
