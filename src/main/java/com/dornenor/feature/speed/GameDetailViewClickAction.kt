/*
 * Click handler that ignores the clicked view and always calls the activity's switchServerOrMode.
 */
package com.dornenor.feature.speed

import android.view.View

private class GameDetailViewClickAction(
    private val activity: GameDetailActivity
) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.switchServerOrMode()
    }

}
