/*
 * Opens the game library activity in search mode from the speed list fragment, or lets the
 * fragment handle a blocked search.
 */
package com.dornenor.feature.speed

import android.content.Intent
import android.view.View

class SearchButtonClick(private val fragment: SpeedListFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        // Does nothing when the fragment has no context or is not added.
        val ctx = fragment.context ?: return
        if (!fragment.isAdded) return
        if (!fragment.canOpenSearch()) {
            fragment.handleSearchBlocked()
            return
        }
        val intent = Intent().setClassName(ctx, "com.dornenor.speedclient.GameLibraryActivity")
            .putExtra("search_mode", true)
            .putExtra("title", "\u641c\u7d22\u6e38\u620f")
        fragment.startActivity(intent)
    }
}
