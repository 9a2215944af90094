/*
 * Opens the game library in search mode from the speed list, or sends the user to login when the
 * fragment has no token.
 */
package com.dornenor.feature.speed

import android.content.Intent
import android.view.View

class SearchClickHandler(
    private val fragment: SpeedListFragment,
) : (View) -> Unit {
    override fun invoke(search: View) {
        if (fragment.run { !fragment.hasToken() }) {
            fragment.navigateToLogin()
        } else {
            fragment.startActivity(
                Intent().setClassName(
                    fragment.requireContext(),
                    "com.dornenor.speedclient.GameLibraryActivity"
                )
                    .putExtra("search_mode", true)
                    .putExtra("title", "搜索游戏")
            )
        }
    }

}
