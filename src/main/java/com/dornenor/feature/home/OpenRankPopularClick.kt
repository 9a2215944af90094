/*
 * Click handler that opens the rank screen through the fragment, with PopularRankExtra presetting
 * the initial rank keyword.
 */
package com.dornenor.feature.home

import android.view.View

internal class OpenRankPopularClick(
    private val fragment: HomeFragment,
) : (View) -> Unit {
    override fun invoke(v: View) {
        logTag
        fragment.openActivity("com.dornenor.speedclient.RankActivity", PopularRankExtra)
    }
}
