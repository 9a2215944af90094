/*
 * Opens the booster entry when the booster is unlocked. Otherwise it shows the accelerate dialog
 * with a DetailButtonClick for this activity.
 */
package com.dornenor.feature.speed

import android.view.View
import com.dornenor.core.ui.BoosterPrompts

class GameDetailPermissionClick(private val activity: GameDetailActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        if (BoosterPrompts.isBoosterUnlocked()) {
            BoosterPrompts.openBoosterEntry(activity)
        } else {
            BoosterPrompts.showAccelerateDialog(
                activity,
                DetailButtonClick(
                    activity
                )
            )
        }
    }
}
