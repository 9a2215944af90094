/*
 * Click handler for the rank icon: it switches to tab 2, then opens the rank activity with no
 * intent setup.
 */
package com.dornenor.feature.home

import android.view.View

/**
 * 排行榜图标入口。
 */
class RankClickHandler(private val fragment: HomeFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        fragment.selectTab(2)
        fragment.openActivity("com.dornenor.speedclient.RankActivity", null)
    }
}
