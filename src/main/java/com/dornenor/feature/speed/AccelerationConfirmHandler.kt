/*
 * Handles confirmation of an area and method for one game. It logs and saves the choice, makes the
 * game current and, with auto-start on, records the pair and game as pending. If acceleration is
 * active or starting, it stops it and shows a switching tip. Otherwise the selection goes straight
 * to the view model.
 */
package com.dornenor.feature.speed

import android.util.Log
import com.dornenor.domain.model.Game

class AccelerationConfirmHandler(
    private val game: Game,
    private val activity: GameDetailActivity,
    private val autoStartOnConfirm: Boolean
) : Function1<AccelerationSelection, Unit> {
    override fun invoke(selection: AccelerationSelection) {
        val gameId = game.id
        val areaId = selection.areaId
        val methodId = selection.methodId
        Log.i(
            "GameDetailActivity",
            "AccelerationSelector confirm gameId=" + gameId +
                " area=" + areaId +
                " method=" + methodId +
                " autoStartOnConfirm=" + autoStartOnConfirm
        )
        activity.saveSelection(areaId, methodId)
        activity.currentGame = game
        // The pending pair and game are stored before stopAcceleration or applySelection is
        // called, so both paths see them.
        if (autoStartOnConfirm) {
            activity.pendingMessage = Pair(areaId, methodId)
            activity.pendingGame = game
        }
        if (activity.isVpnActiveOrStarting()) {
            // Stop the running acceleration first; the new selection is applied afterwards.
            activity.switchStopCompleted = false
            activity.binding.tvTip.text =
                "\u6b63\u5728\u505c\u6b62\u5f53\u524d\u52a0\u901f\u5e76\u5207\u6362\u8282\u70b9..."
            activity.stopAcceleration()
        } else {
            activity.viewModel.applySelection(game.id, areaId, methodId, game)
            // Without auto-start the selection is applied with no tip change.
            if (autoStartOnConfirm) {
                activity.binding.tvTip.text = "\u6b63\u5728\u5207\u6362\u533a\u670d\u8282\u70b9..."
            }
        }
    }
}
