/*
 * Any click opens the game library activity by class name, with SearchGamesIntent's search-mode
 * extras.
 */
package com.dornenor.feature.home

import android.view.View

class GameLibraryClickHandler(
    private val fragment: HomeFragment
) : ((View) -> Unit) {
    override fun invoke(v: View) {
        fragment.openActivity("com.dornenor.speedclient.GameLibraryActivity", SearchGamesIntent)
    }
}
