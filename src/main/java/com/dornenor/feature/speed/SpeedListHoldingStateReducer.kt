/*
 * Collapses the holding placeholder once it is clear there are no tools. EMPTY_HOLDING_SPACE with
 * an empty list becomes EMPTY_COLLAPSED, any other state passes through, and the tool list is
 * returned unchanged.
 */
package com.dornenor.feature.speed

object SpeedListHoldingStateReducer : (List<ToolItem>, ThumbnailState) -> Pair<List<ToolItem>, ThumbnailState> {
    override fun invoke(
        currentTools: List<ToolItem>,
        currentLoadState: ThumbnailState
    ): Pair<List<ToolItem>, ThumbnailState> {
        val nextLoadState = if (currentLoadState == ThumbnailState.EMPTY_HOLDING_SPACE && currentTools.isEmpty()) {
            ThumbnailState.EMPTY_COLLAPSED
        } else {
            currentLoadState
        }
        return currentTools to nextLoadState
    }
}
