/*
 * The detail screen's area and method selector confirmed a choice. While a session is active or
 * starting, the running session is stopped first and, when the selector was opened to switch
 * (auto-start), the new pair is kept as the restart the stop flow runs; otherwise the choice goes
 * to the view model as a detail load for that area and method.
 */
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
        activity.currentGame = game
        if (autoStart) {
            activity.pendingRestartArgs = areaId to methodId
            activity.pendingRestartGame = game
        }
        // While accelerating, the selection is not applied here and only a stop is requested. The
        // pending restart request set above is the only record of the new area and method.
        if (activity.isVpnActiveOrStarting()) {
            activity.binding.tvStatus.setText("正在停止当前加速并切换节点...")
            activity.requestStop()
        } else {
            activity.viewModel.loadGameDetail(game.id, areaId, methodId, game)
            if (autoStart) {
                activity.binding.tvStatus.setText("正在切换区服节点...")
            }
        }
    }
}
