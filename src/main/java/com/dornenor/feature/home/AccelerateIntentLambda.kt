/*
 * Fills an Intent with the game's id, the chosen area and acceleration method ids, and the
 * auto-start and open-selector flags, then passes the intent and game to
 * GameUtil.saveGameSnapshot.
 */
package com.dornenor.feature.home

import android.content.Intent
import com.dornenor.domain.model.Game
import com.dornenor.domain.util.GameUtil

class AccelerateIntentLambda(
    private val game: Game,
    private val areaId: String,
    private val accMethodId: String,
    private val autoStart: Boolean,
    private val openSelector: Boolean,
) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("game_id", game.id)
        intent.putExtra("selected_area_id", areaId)
        intent.putExtra("selected_acc_method_id", accMethodId)
        intent.putExtra("auto_start_acceleration", autoStart)
        intent.putExtra("open_accelerate_selector", openSelector)
        GameUtil.saveGameSnapshot(intent, game)
    }
}
