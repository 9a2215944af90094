/*
 * The outcomes of a tool-list load that SpeedListLoader and SpeedListViewModel report: the parsed
 * tools, or a failure. Each applies itself to the speed list's UI state: loaded tools replace the
 * shown ones (an empty list collapses the tools row); a failure keeps the shown tools or the
 * collapsed row while an earlier load counts (hasLoaded), else the row offers a retry.
 */
package com.dornenor.feature.speed

sealed class ToolsLoadResult {
    abstract fun applyTo(state: SpeedListUiState): SpeedListUiState
}

data class CacheLoaded(val tools: List<ToolItem>, val hasLoaded: Boolean) : ToolsLoadResult() {
    override fun applyTo(state: SpeedListUiState): SpeedListUiState = state.copy(
        tools = tools,
        toolsLoadState = if (tools.isEmpty()) ThumbnailState.EMPTY_COLLAPSED else ThumbnailState.REMOTE_READY,
    )
}

data class CacheLoadFailed(val hasLoaded: Boolean) : ToolsLoadResult() {
    override fun applyTo(state: SpeedListUiState): SpeedListUiState = failed(state, hasLoaded)
}

data class ToolsSyncFailed(val hasLoaded: Boolean) : ToolsLoadResult() {
    override fun applyTo(state: SpeedListUiState): SpeedListUiState = failed(state, hasLoaded)
}

private fun failed(state: SpeedListUiState, hasLoaded: Boolean): SpeedListUiState =
    if (hasLoaded && (state.tools.isNotEmpty() || state.toolsLoadState == ThumbnailState.EMPTY_COLLAPSED)) state
    else state.copy(toolsLoadState = ThumbnailState.FAILED_RETRY)
