/*
 * Opens the game library screen by class name with a title extra, unless the fragment blocks it.
 */
package com.dornenor.feature.speed

import android.content.Intent
import android.view.View

class GameLibraryClickHandler(private val fragment: SpeedListFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        val ctx = fragment.context
        // Nothing happens when the fragment has no context or is detached.
        if (ctx != null && fragment.isAdded) {
            // When blocked, the fragment handles it and no activity starts.
            if (!fragment.canOpenGameLibrary()) {
                fragment.onGameLibraryBlocked()
                return
            }
            fragment.startActivity(
                Intent().setClassName(
                    ctx,
                    "com.dornenor.speedclient.GameLibraryActivity"
                ).putExtra("title", "\u5168\u90e8\u6e38\u620f")
            )
        }
    }
}
