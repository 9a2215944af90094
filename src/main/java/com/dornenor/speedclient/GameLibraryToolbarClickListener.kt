/*
 * Routes a toolbar click by its action code: 0 closes GameLibraryActivity, 1 calls its
 * startSearch, and every other value opens the feedback screen.
 */
package com.dornenor.speedclient

import android.content.Intent
import android.view.View

internal class GameLibraryToolbarClickListener(
    private val action: Int,
    private val owner: GameLibraryActivity,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> owner.finish()
            1 -> owner.startSearch()
            else -> owner.startActivity(Intent().setClassName(owner, "com.dornenor.feature.mine.FeedbackActivity"))
        }
    }
}
