/*
 * Applies a caller's transform to the tools list and tools load state together inside
 * stateFlow.update, so both fields change in one atomic step. update may run the transform again
 * under contention, so the transform should have no side effects.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.GameAssistTool
import kotlinx.coroutines.flow.update

class StateReducerUpdate(
    val vmRef: SpeedListViewModel
) : ((List<GameAssistTool>, ThumbnailState) -> Pair<List<GameAssistTool>, ThumbnailState>) -> Unit {
    override fun invoke(transform: (List<GameAssistTool>, ThumbnailState) -> Pair<List<GameAssistTool>, ThumbnailState>) {
        vmRef.stateFlow.update { curr ->
            val (newTools, newLs) = transform(curr.tools, curr.toolsLoadState)
            curr.copy(tools = newTools, toolsLoadState = newLs)
        }
    }
}
