/*
 * Handles a click by opening the reward video on the held activity.
 */
package com.dornenor.feature.speed

import android.view.View

class RetryClickListener(private val activity: GameDetailActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.openRewardVideo()
    }
}
