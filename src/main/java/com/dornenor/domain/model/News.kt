package com.dornenor.domain.model

/**
 * 新闻公告
 */
data class News(
    val id: String = "",
    val title: String = "",
    val content: String = "",
    val createTime: String = "",
    val type: Int = 0,
)
