/*
 * Click callback that ignores the clicked view and shows the activity's switch confirmation.
 */
package com.dornenor.feature.speed

import android.view.View

class GameDetailClickHandler(private val activity: GameDetailActivity) : Function1<View, Unit> {
    override fun invoke(view: View) {
        GameDetailActivity.showSwitchConfirm(activity)
    }
}
