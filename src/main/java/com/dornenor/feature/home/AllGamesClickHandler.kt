/*
 * Opens the game library activity by class name, titled with the all-games heading text or a fixed
 * default when that text is null or blank.
 */
package com.dornenor.feature.home

import android.view.View

class AllGamesClickHandler(private val f: HomeFragment) : (View) -> Unit {
    override fun invoke(v: View) {
        f.startActivityByName("com.dornenor.speedclient.GameLibraryActivity") {
            putExtra("title", (f.binding.tvAllGamesTitle.text?.toString() ?: "").ifBlank { "全部游戏" })
        }
    }
}
