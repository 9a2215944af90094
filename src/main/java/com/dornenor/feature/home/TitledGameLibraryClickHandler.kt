/*
 * Click handler that opens the game library, with a setup step that puts the fragment's current
 * tvTitle text into the intent as its title.
 */
package com.dornenor.feature.home

import android.view.View

/**
 * 带标题的游戏库入口。
 */
class TitledGameLibraryClickHandler(private val fragment: HomeFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        val intentBuilder = ActivityTitleIntentBuilder(fragment)
        fragment.openActivity("com.dornenor.speedclient.GameLibraryActivity", intentBuilder)
    }
}
