package com.dornenor.domain.model

/**
 * 游戏列表聚合数据。
 */
data class GameListConfig(
    val games: List<Game> = emptyList(),
    val listToken: String = "",
    /** 游戏类型列表 */
    val types: List<GameType> = emptyList(),
    /** 按分类分组的游戏列表 */
    val gameTypes: List<GameCategory> = emptyList()
)
