package com.dornenor.domain.model

// 加速区域
data class GameArea(
    val id: String = "",
    val name: String = "",
    val gameId: String = "",
    val tunnel: Int = 0,
    val accMethod: Int = 0,
    val servers: List<GameServer> = emptyList()
)
