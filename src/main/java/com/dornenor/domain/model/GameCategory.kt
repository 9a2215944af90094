package com.dornenor.domain.model

// 游戏分类（按分类分组的游戏列表）
data class GameCategory(
    /** 分类名称 */
    val name: String = "",
    /** 该分类下的游戏 */
    val games: List<Game> = emptyList()
)
