package com.dornenor.domain.model

// 游戏辅助工具
data class GameAssistTool(
    val key: String = "",
    val title: String = "",
    val sort: Int = Int.MAX_VALUE
)
