/*
 * Immutable snapshot of the speed list screen, whose defaults describe an empty, unloaded screen
 * showing the tools placeholder.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.Game

data class SpeedListUiState(
    val speedGames: List<SpeedGame> = emptyList(),
    val tools: List<ToolItem> = emptyList(),
    val toolsLoadState: ThumbnailState = ThumbnailState.LOADING_PLACEHOLDER,
    val hotGames: List<Game> = emptyList(),
    val hotTitle: String = "热门游戏",
    val isEmpty: Boolean = true,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
)
