/*
 * A click listener that calls GameDetailActivity.reloadDetail for its activity whatever view was
 * tapped.
 */
package com.dornenor.feature.speed

import android.view.View

class GameDetailReloadClick(private val activity: GameDetailActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        GameDetailActivity.reloadDetail(activity)
    }
}
