/*
 * Handles clicks on game library controls; the behavior is chosen by the action code fixed at
 * construction, and the clicked view is ignored.
 */
package com.dornenor.speedclient

import android.content.Intent
import android.view.View
import com.dornenor.core.preference.AppPreferences

class GameLibraryClickListener(
    private val activity: GameLibraryActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                activity.finish()
            }
            1 -> {
                activity.startActivity(
                    Intent().setClassName(activity, "com.dornenor.feature.mine.NoticeListActivity")
                )
            }
            else -> {
                activity.searchHistory.clear()
                // For any code other than 0 or 1, the history is cleared in memory first, so the
                // list saved under "search_history" is empty before the search home is redrawn.
                AppPreferences.saveList(activity.searchHistory, "search_history")
                activity.showSearchHome()
            }
        }
    }
}
