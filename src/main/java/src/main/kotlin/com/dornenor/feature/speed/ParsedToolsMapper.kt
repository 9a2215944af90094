/*
 * Chooses the tools list and thumbnail state: parsed tools if there are any, otherwise an empty
 * list.
 */
package com.dornenor.feature.speed

class ParsedToolsMapper(
    private val parsedTools: List<ToolItem>,
    private val holdSpaceWhenEmpty: Boolean
) : (List<ToolItem>, ThumbnailState) -> Pair<List<ToolItem>, ThumbnailState> {
    override fun invoke(
        currentTools: List<ToolItem>,
        currentLoadState: ThumbnailState
    ): Pair<List<ToolItem>, ThumbnailState> {
        return if (parsedTools.isNotEmpty()) {
            Pair(parsedTools, ThumbnailState.REMOTE_READY)
        } else {
            // For example, REMOTE_READY with holdSpaceWhenEmpty true gives EMPTY_HOLDING_SPACE,
            // while EMPTY_COLLAPSED always stays collapsed.
            val state = if (currentLoadState != ThumbnailState.EMPTY_COLLAPSED && holdSpaceWhenEmpty) ThumbnailState.EMPTY_HOLDING_SPACE else ThumbnailState.EMPTY_COLLAPSED
            Pair(emptyList<ToolItem>(), state)
        }
    }
}
