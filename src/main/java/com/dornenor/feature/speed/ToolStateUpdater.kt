/*
 * Applies a caller's reducer to the tool list and load state inside a single stateFlow update, so
 * both values come from one snapshot.
 */
package com.dornenor.feature.speed

import kotlinx.coroutines.flow.update

/**
 * 以 CAS 方式更新工具列表和加载状态，两个字段来自同一份内存快照，避免并发覆盖。
 */
class ToolStateUpdater(private val viewModel: SpeedListViewModel) : ((List<ToolItem>, ThumbnailState) -> Pair<List<ToolItem>, ThumbnailState>) -> Unit {
    override fun invoke(reducer: (List<ToolItem>, ThumbnailState) -> Pair<List<ToolItem>, ThumbnailState>) {
        viewModel.stateFlow.update { state ->
            val (tools, loadState) = reducer(state.tools, state.toolsLoadState)
            // Comparison is by reference: if the reducer hands back the same instances, the
            // original state is returned and no copy is made. update may rerun the reducer under
            // contention.
            if (tools === state.tools && loadState === state.toolsLoadState) {
                state
            } else {
                state.copy(tools = tools, toolsLoadState = loadState)
            }
        }
    }
}
