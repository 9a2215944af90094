/*
 * Click handler that opens the game library activity, handing AllGamesIntent to the fragment's
 * openActivity as the intent setup.
 */
package com.dornenor.feature.home

import android.view.View

/**
 * 游戏库入口。
 */
class GameLibraryClickHandler2(private val fragment: HomeFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        val libraryIntent = AllGamesIntent
        fragment.openActivity("com.dornenor.speedclient.GameLibraryActivity", libraryIntent)
    }
}
