/*
 * Holds the popup menu's window. dismiss removes the menu view if one is shown and then clears it,
 * so repeat calls only log.
 */
package com.dornenor.feature.float_.ball

import android.content.Context
import android.util.Log
import android.view.View
import android.view.WindowManager

/**
 * 悬浮球弹出菜单
 */
class FloatMenu(val context: Context) {
    val windowManager: WindowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /** The shown menu window, set by the ball tap once the window is added. */
    var menuView: View? = null

    fun dismiss() {
        Log.d("FloatMenu", "dismiss: isShown=${menuView != null}")
        val v = menuView
        if (v != null) {
            runCatching {
                windowManager.removeView(v)
            }
        }
        menuView = null
    }

    /**
     * One menu entry: an icon resource, a title and its click action.
     */
    data class MenuItem(val iconRes: Int, val title: String, val action: () -> Unit)
}
