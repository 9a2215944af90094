/*
 * Forwards any click to GameDetailActivity.switchServerOrMode, whichever view was clicked.
 */
package com.dornenor.feature.speed

import android.view.View

class GameDetailClickAction(private val activity: GameDetailActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.switchServerOrMode()
    }
}
