/*
 * Click listener that hands every view click to GameDetailActivity.switchServerOrMode for its
 * activity.
 */
package com.dornenor.feature.speed

import android.view.View

class GameDetailActionClick(private val activity: GameDetailActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        GameDetailActivity.switchServerOrMode(activity)
    }
}
