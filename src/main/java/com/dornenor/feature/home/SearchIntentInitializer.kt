/*
 * Sets the search-mode flag and a fixed title on the intent that opens the game library.
 */
package com.dornenor.feature.home

import android.content.Intent

internal object SearchIntentInitializer : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("search_mode", true)
        intent.putExtra("title", "搜索游戏")
    }
}
