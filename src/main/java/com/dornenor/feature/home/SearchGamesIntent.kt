/*
 * Fills an Intent with extras that open the target screen in search mode, with a search title.
 */
package com.dornenor.feature.home

import android.content.Intent

object SearchGamesIntent : ((Intent) -> Unit) {
    override fun invoke(intent: Intent) {
        intent.putExtra("search_mode", true)
        intent.putExtra("title", "搜索游戏")
    }
}
