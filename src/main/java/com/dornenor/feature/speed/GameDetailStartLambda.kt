/*
 * On click, refreshes the game flow with the activity's game id and snapshot and the region and
 * node currently selected in uiState.
 */
package com.dornenor.feature.speed

import android.view.View

class GameDetailStartLambda(
    private val activity: GameDetailActivity,
) : (View) -> Unit {

    override fun invoke(p1: View) {
        activity.viewModel.refreshGameFlow(
            activity.gameId,
            activity.viewModel.uiState.value.selectedRegion,
            activity.viewModel.uiState.value.selectedNode,
            activity.gameSnapshot
        )
    }

}
