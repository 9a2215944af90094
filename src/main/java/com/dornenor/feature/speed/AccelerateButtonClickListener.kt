package com.dornenor.feature.speed

import android.view.View
import com.alipay.a.b.a
import com.dornenor.core.ui.TwitchBoostHelper

class AccelerateButtonClickListener(private val activity: GameDetailActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        // The prompt is skipped when a.f is positive and a.g is "1848"
        if (a.f > 0 && a.g == "1848") {
            TwitchBoostHelper.openDropWeb(activity)
        } else {
            // Otherwise the prompt is shown, with a RetryButtonClick bound to this activity passed
            // to it.
            TwitchBoostHelper.showTwitchBoostPrompt(activity, RetryButtonClick(activity))
        }
    }
}
