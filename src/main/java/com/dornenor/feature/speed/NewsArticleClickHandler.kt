/*
 * Opens an article's webUrl through the intro activity, using a fixed title when the article's
 * title is blank.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.GameNewsArticle

/** 游戏资讯点击：用 webUrl 和标题打开网页。 */
class NewsArticleClickHandler(
    private val activity: GameIntroActivity,
) : (GameNewsArticle) -> Unit {
    override fun invoke(article: GameNewsArticle) {
        activity.openWebPage(article.webUrl, article.title.ifBlank { "游戏资讯" })
    }
}
