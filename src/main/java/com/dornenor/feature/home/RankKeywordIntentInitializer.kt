/*
 * Intent initializer that always puts the same initial rank keyword extra.
 */
package com.dornenor.feature.home

import android.content.Intent

object RankKeywordIntentInitializer : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("initial_rank_keyword", "最新")
    }
}
