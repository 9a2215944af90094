/*
 * Updates only the tools list and its load state in the view model's state flow, keeping other
 * fields as they are.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.GameAssistTool

/** Applies the reducer to the tools part of the state, retrying until the compare-and-set succeeds. */
class SpeedStateReducer(private val viewModel: SpeedListViewModel) :
    ((List<GameAssistTool>, ThumbnailState) -> Pair<List<GameAssistTool>, ThumbnailState>) -> Unit {
    override fun invoke(reducer: (List<GameAssistTool>, ThumbnailState) -> Pair<List<GameAssistTool>, ThumbnailState>) {
        while (true) {
            // Re-read on each attempt so the reducer sees the latest state.
            val current = viewModel.stateFlow.value
            val (updatedTools, updatedState) = reducer(current.tools, current.toolsLoadState)
            // Fails when another writer replaced the state meanwhile, so the reducer may run more
            // than once.
            if (viewModel.stateFlow.compareAndSet(
                    current,
                    current.copy(tools = updatedTools, toolsLoadState = updatedState)
                )
            ) break
        }
    }
}
