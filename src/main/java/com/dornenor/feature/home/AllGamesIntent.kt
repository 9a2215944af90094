/*
 * Sets only the all-games title extra on an Intent.
 */
package com.dornenor.feature.home

import android.content.Intent

object AllGamesIntent : ((Intent) -> Unit) {
    override fun invoke(intent: Intent) {
        intent.putExtra("title", "全部游戏")
    }
}
