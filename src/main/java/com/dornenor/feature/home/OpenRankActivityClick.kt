/*
 * Click handler that opens the rank screen through the fragment, with RankKeywordIntentInitializer
 * as the intent setup.
 */
package com.dornenor.feature.home

import android.view.View

internal class OpenRankActivityClick(
    private val fragment: HomeFragment,
) : (View) -> Unit {
    override fun invoke(v: View) {
        logTag
        fragment.openActivity("com.dornenor.speedclient.RankActivity", RankKeywordIntentInitializer)
    }
}
