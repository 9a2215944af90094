/*
 * Handles a click on the game detail screen and ignores which view was clicked. An unlocked
 * booster opens its entry directly; otherwise the accelerate dialog is shown with a callback tied
 * to the activity.
 */
package com.dornenor.feature.speed

import android.view.View
import com.dornenor.core.ui.BoosterPrompts

class GameDetailClickListener(
    private val activity: GameDetailActivity
) : (View) -> Unit {
    override fun invoke(it: View): Unit {
        if (BoosterPrompts.isBoosterUnlocked()) {
            BoosterPrompts.startBoosterEntry(activity)
        } else {
            BoosterPrompts.showAccelerateDialog(activity, GameDetailBoosterCallback(activity))
        }
    }
}
