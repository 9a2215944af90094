package com.dornenor.domain.model

/**
 * 排行榜分类类型
 */
data class RankType(
    val id: String = "",
    val name: String = ""
)
