/*
 * A click listener that reloads the detail screen through GameDetailActivity.reloadDetail and
 * ignores which view was clicked.
 */
package com.dornenor.feature.speed

import android.view.View

class GameDetailRefreshClick(private val activity: GameDetailActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        GameDetailActivity.reloadDetail(activity)
    }
}
