/*
 * Click handler for GameLibraryActivity that starts either a new search-mode GameLibraryActivity
 * or the feedback screen.
 */
package com.dornenor.speedclient

import android.content.Intent
import android.view.View

/**
 * action=0 → 打开搜索游戏页；其他 → 打开反馈。
 */
internal class SearchFeedbackClickListener(
    private val action: Int,
    private val owner: GameLibraryActivity,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            // Both targets are named by string, so a renamed class fails only at runtime, with
            // ActivityNotFoundException.
            0 -> owner.startActivity(
                Intent()
                    .setClassName(owner, "com.dornenor.speedclient.GameLibraryActivity")
                    .putExtra("search_mode", true)
                    .putExtra("title", "搜索游戏"),
            )
            else -> owner.startActivity(Intent().setClassName(owner, "com.dornenor.feature.mine.FeedbackActivity"))
        }
    }
}
