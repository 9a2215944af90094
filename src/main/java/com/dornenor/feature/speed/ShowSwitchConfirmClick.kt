/*
 * Click handler that asks the game detail screen to show its switch confirmation.
 */
package com.dornenor.feature.speed

import android.view.View

/** 切换确认按钮点击。 */
class ShowSwitchConfirmClick(private val activity: GameDetailActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.showSwitchConfirm()
    }
}
