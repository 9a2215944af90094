/*
 * Click listener that reloads all logs for action 0 and switches any other action to the domain
 * log source.
 */
package com.dornenor.feature.speed

import android.view.View

internal class RuntimeLogFilterClick(
    private val activity: RuntimeLogActivity,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> activity.loadAllLogs()
            else -> if (activity.currentSource != RuntimeLogActivity.LogSource.Domain) {
                // Redraws only when the source actually changes.
                activity.currentSource = RuntimeLogActivity.LogSource.Domain
                activity.showLogContent()
            }
        }
    }
}
