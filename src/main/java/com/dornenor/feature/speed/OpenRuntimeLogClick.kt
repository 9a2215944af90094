/*
 * Click handler that opens the runtime log screen from the game detail screen.
 */
package com.dornenor.feature.speed

import android.content.Intent
import android.view.View

/** 运行日志按钮点击。 */
class OpenRuntimeLogClick(private val activity: GameDetailActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.startActivity(Intent(activity, RuntimeLogActivity::class.java))
    }
}
