/*
 * Click handler that starts acceleration for the screen's game, reading the selected area and
 * acceleration method from the view model's UI state at click time.
 */
package com.dornenor.feature.speed

class AccelerateClickHandler(private val activity: GameDetailActivity) : (android.view.View) -> Unit {
    override fun invoke(it: android.view.View) {
        val gameDetailActivity = activity
        gameDetailActivity.viewModel().startAcceleration(
            gameDetailActivity.gameId,
            gameDetailActivity.viewModel().uiState.value.selectedAreaId,
            gameDetailActivity.viewModel().uiState.value.selectedAccMethodId,
            gameDetailActivity.currentGame
        )
    }
}
