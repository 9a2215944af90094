/*
 * Submits the game library search when the keyboard's search action fires or a hardware Enter key
 * goes down. It returns true to consume that event and false so other keys and actions pass
 * through.
 */
package com.dornenor.speedclient

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class GameLibrarySearchListener(
    private val activity: GameLibraryActivity
) : TextView.OnEditorActionListener {

    override fun onEditorAction(
        view: TextView?,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
            (event != null &&
                event.keyCode == KeyEvent.KEYCODE_ENTER &&
                event.action == KeyEvent.ACTION_DOWN)
        ) {
            activity.submitSearch()
            return true
        }
        return false
    }
}
