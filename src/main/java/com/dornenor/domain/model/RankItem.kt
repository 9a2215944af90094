package com.dornenor.domain.model

/**
 * 排行榜项目
 */
data class RankItem(
    val rank: Int = 0,
    val gameId: String = "",
    val name: String = "",
    val icon: String = "",
    val subtitle: String = "",
)
