package com.dornenor.feature.speed

import android.util.Log
import com.dornenor.domain.model.Game

internal class AccelerationSelectionConfirmHandler(
    private val game: Game,
    private val activity: GameDetailActivity,
    private val autoStartEnabled: Boolean,
) : (AccelerationSelection) -> Unit {

    override fun invoke(selection: AccelerationSelection) {
        val gameId = game.id
        val areaId = selection.areaId
        val methodId = selection.methodId
        val autoStart = autoStartEnabled
        Log.i(
            "GameDetailActivity",
            "AccelerationSelector confirm gameId=$gameId area=$areaId method=$methodId autoStartOnConfirm=$autoStart",
        )
        activity.gameSnapshot = game
        if (autoStart) {
            activity.pendingRestartRequest = areaId to methodId
            activity.pendingRestartGame = game
        }
        // While accelerating, the selection is not applied here and only a stop is requested. The
        // pending restart request set above is the only record of the new area and method.
        if (activity.isAccelerating()) {
            activity.binding.textTwentyThird.setText("正在停止当前加速并切换节点...")
            activity.requestStopAcceleration()
        } else {
            activity.viewModel.applySelection(game.id, areaId, methodId, game)
            if (autoStart) {
                activity.binding.textTwentyThird.setText("正在切换区服节点...")
            }
        }
    }
}
