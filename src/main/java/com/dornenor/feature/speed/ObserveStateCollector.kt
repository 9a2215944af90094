/*
 * Renders each SpeedListUiState emitted by the list view model onto the speed list fragment's
 * views and adapters. Every emission rewrites visibility, both adapter lists, the title and the
 * tools section, then stores assist tools per game and shows any error once.
 */
package com.dornenor.feature.speed

import androidx.core.view.isVisible
import com.google.android.material.snackbar.Snackbar
import com.dornenor.feature.speed.databinding.FragmentSpeedListBinding
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class ObserveStateCollector(
    private val fragment: SpeedListFragment,
) : FlowCollector<SpeedListUiState> {

    /**
     * Throws IllegalStateException when the fragment's binding is null, so states must only arrive
     * while the view exists.
     */
    private fun speedBinding(): FragmentSpeedListBinding =
        checkNotNull(fragment._binding)

    override suspend fun emit(state: SpeedListUiState) {
        // The refresh spinner is only stopped here, never started; a loading state leaves it as it
        // is.
        if (!state.isLoading) {
            speedBinding().refreshLayout.isRefreshing = false
        }
        val isEmpty = state.isEmpty
        val hasHot = state.hotGames.isNotEmpty()
        speedBinding().apply {
            // An empty state swaps the content for the scroll view; the footer and second list
            // appear only when it is empty and hot games exist, e.g. isEmpty with 3 hot games
            // shows both.
            contentLayout.isVisible = !isEmpty
            scrollView.isVisible = isEmpty
            footerLayout.isVisible = isEmpty && hasHot
            secondRecyclerView.isVisible = isEmpty && hasHot
            recyclerView.isVisible = state.speedGames.isNotEmpty()
            statusText.text = state.speedGames.size.toString()
        }
        fragment.speedAdapter.submitList(state.speedGames)
        val appCtx = fragment.context
        // Without an attached context the assist-tool saving is skipped, but the adapters are
        // still updated.
        if (appCtx != null) {
            state.speedGames.forEach { game ->
                if (game.assistTools.isNotEmpty()) {
                    SpeedSessionManager.saveAssistTools(appCtx, game.id, game.assistTools)
                }
            }
        }
        fragment.hotAdapter.submitList(state.hotGames)
        speedBinding().countText.text = state.hotTitle
        fragment.bindTools(state.toolsLoadState, state.tools)
        val error = state.errorMessage
        // Clearing the error after showing it keeps the next emission from showing the same
        // snackbar again.
        if (error != null) {
            Snackbar
                .make(speedBinding().rootView, error, Snackbar.LENGTH_LONG)
                .setAction("重试") { fragment.viewModel.refresh(fragment.requireContext().packageManager) }
                .show()
            // 错误已展示，清除状态中的错误信息
            fragment.viewModel.stateFlow.update { it.copy(errorMessage = null) }
        }
    }
}
