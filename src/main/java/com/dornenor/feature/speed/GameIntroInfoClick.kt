/*
 * Opens the activity's news link as a web page, titled after the current game.
 */
package com.dornenor.feature.speed

import android.view.View

internal class GameIntroInfoClick(
    private val activity: GameIntroActivity,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val url = activity.newsMoreUrl
        if (!GameTextUtils.isHttpUrl(url)) return
        // A missing or blank game name falls back to the generic label.
        val gameName = activity.currentGame?.name.orEmpty().ifBlank { "游戏" }
        activity.openWebPage(url, "$gameName · 资讯")
    }
}
