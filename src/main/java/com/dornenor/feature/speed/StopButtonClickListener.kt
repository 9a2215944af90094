/*
 * Forwards every click to the activity's openRewardVideo and ignores the clicked view.
 */
package com.dornenor.feature.speed

import android.view.View

class StopButtonClickListener(private val activity: GameDetailActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.openRewardVideo()
    }
}
