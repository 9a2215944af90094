/*
 * A function object for updating the tools state. It calls b.d with the current load state first,
 * then the current tools, then the holdSpaceWhenEmpty flag fixed at construction.
 */
package com.dornenor.feature.speed

class ToolsStateCombiner(
    private val holdSpaceWhenEmpty: Boolean
) : (List<ToolItem>, ThumbnailState) -> Pair<List<ToolItem>, ThumbnailState> {
    override fun invoke(
        currentTools: List<ToolItem>,
        currentLoadState: ThumbnailState
    ): Pair<List<ToolItem>, ThumbnailState> =
        com.blankj.utilcode.util.b.d(
            currentLoadState,
            currentTools,
            holdSpaceWhenEmpty
        )
}
