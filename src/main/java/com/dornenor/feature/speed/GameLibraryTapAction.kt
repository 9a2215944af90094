/*
 * Tap handler with the same logic as the click action: without a token the fragment's login
 * navigation runs, otherwise GameLibraryActivity is launched with a title.
 */
package com.dornenor.feature.speed

class GameLibraryTapAction(private val fragment: SpeedListFragment) : (android.view.View) -> Unit {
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
