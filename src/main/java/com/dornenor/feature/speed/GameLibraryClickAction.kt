/*
 * Click handler for the game library entry: users without a token go to login, and others open
 * GameLibraryActivity by class name with a title extra.
 */
package com.dornenor.feature.speed

class GameLibraryClickAction(private val fragment: SpeedListFragment) : (android.view.View) -> Unit {
    override fun invoke(it: android.view.View) {
        if (!fragment.hasToken()) {
            fragment.navigateToLogin()
        } else {
            fragment.startActivity(
                android.content.Intent()
                    .setClassName(fragment.requireContext(), "com.dornenor.speedclient.GameLibraryActivity")
                    .putExtra("title", "全部游戏"),
            )
        }
    }
}
