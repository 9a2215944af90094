/*
 * Click listener whose action code either closes the log screen (0) or switches it to the runtime
 * log source.
 */
package com.dornenor.feature.speed

import android.view.View

internal class RuntimeLogClick(
    private val activity: RuntimeLogActivity,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> activity.finish()
            else -> if (activity.currentSource != RuntimeLogActivity.LogSource.Runtime) {
                // Switches and redraws only when the source changes, so repeated taps do nothing.
                activity.currentSource = RuntimeLogActivity.LogSource.Runtime
                activity.showLogContent()
            }
        }
    }
}
