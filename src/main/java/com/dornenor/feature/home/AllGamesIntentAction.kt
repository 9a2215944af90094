/*
 * Writes a fixed "title" string extra onto whatever intent it receives.
 */
package com.dornenor.feature.home

import android.content.Intent

internal object AllGamesIntentAction : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("title", "全部游戏")
    }
}
