/*
 * For each emitted game id, refreshes the channel summary with the VPN state read from the view
 * model at that moment.
 */
package com.dornenor.feature.speed

internal class GameDetailStateCollector(
    private val activity: GameDetailActivity
) : (String) -> Unit {

    override fun invoke(gameId: String) {
        val currentState = activity.viewModel.uiState.value
        activity.updateChannelSummary(
            vpnState = currentState.vpnState,
            gameId = gameId
        )
    }
}
