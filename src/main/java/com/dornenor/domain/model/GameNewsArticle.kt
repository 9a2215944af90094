package com.dornenor.domain.model

/** 游戏资讯文章。 */
data class GameNewsArticle(
  val id: String = "",
  val title: String = "",
  val tag: String = "",
  val coverUrl: String = "",
  val publishTime: String = "",
  val webUrl: String = "",
)
