/*
 * Immutable snapshot of the home screen: two game lists with their section titles, ad and banner
 * lists, optional config, loading and error status, and the picked game.
 */
package com.dornenor.feature.home

import com.dornenor.domain.model.AppConfig
import com.dornenor.domain.model.Banner
import com.dornenor.domain.model.Game

data class HomeUiState(
    val topGames: List<Game> = emptyList(),
    val bottomGames: List<Game> = emptyList(),
    val topTitle: String = "热门游戏",
    val bottomTitle: String = "推荐游戏",
    val ads: List<Banner> = emptyList(),
    val banners: List<Banner> = emptyList(),
    val config: AppConfig? = null,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    /** The game picked on the home tab (shown in the hero block); null until one is picked. */
    val selectedGame: Game? = null
)
