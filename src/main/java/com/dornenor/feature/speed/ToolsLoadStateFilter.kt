/*
 * Computes, as a function value, a boolean from the current tools and their load state.
 */
package com.dornenor.feature.speed

/**
 * 结合当前工具列表与加载状态计算结果。
 */
class ToolsLoadStateFilter(
    private val showLoading: Boolean,
) : (List<FakeTool>, ThumbnailState) -> Boolean {
    /**
     * The showLoading flag is fixed at construction and passed along with both arguments.
     */
    override fun invoke(currentTools: List<FakeTool>, currentLoadState: ThumbnailState): Boolean =
        com.blankj.utilcode.util.b.d(currentLoadState, currentTools, showLoading)
}
