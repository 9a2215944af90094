/*
 * Handles a view click on the game detail screen by picking one of two TwitchBoostHelper actions.
 */
package com.dornenor.feature.speed

import android.view.View
import com.dornenor.core.ui.TwitchBoostHelper

class GameDetailClickLambda(
    private val activity: GameDetailActivity,
) : (View) -> Unit {

    override fun invoke(p1: View) {
        // Both checks must hold; otherwise the prompt is shown with a RetryButtonClick.
        if (com.alipay.a.b.a.f > 0 && com.alipay.a.b.a.g == "1848") {
            TwitchBoostHelper.openDropWeb(activity)
        } else {
            TwitchBoostHelper.showTwitchBoostPrompt(activity, RetryButtonClick(activity))
        }
    }

}
