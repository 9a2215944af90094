package com.dornenor.speedclient

/**
 * 游戏库分类项。
 */
data class GameLibraryCategoryItem(val name: String)
