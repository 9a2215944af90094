/*
 * Retries loading the tool list. Inside one atomic stateFlow update, an empty list in the
 * failed-retry state is replaced by the loading placeholder, and then a forced sync is requested.
 */
package com.dornenor.feature.speed

import kotlinx.coroutines.flow.update

/**
 * 重试加载工具：列表为空且处于失败可重试状态时先切回占位加载状态，再强制请求；结束时复位标记。
 */
suspend fun retryLoadToolsCoroutine(viewModel: SpeedListViewModel) {
    try {
        viewModel.stateFlow.update { state ->
            val currentTools = state.tools
            val currentLoadState = state.toolsLoadState
            // Any other combination passes through unchanged, including a non-empty list that
            // failed, so only the empty failed case shows the placeholder.
            val (tools, loadState) =
                if (currentTools.isEmpty() && currentLoadState == ThumbnailState.FAILED_RETRY) {
                    emptyList<ToolItem>() to ThumbnailState.LOADING_PLACEHOLDER
                } else {
                    currentTools to currentLoadState
                }
            state.copy(tools = tools, toolsLoadState = loadState)
        }
        viewModel.requestSync(force = true)
    } finally {
        viewModel.initialized.set(false)
    }
}
