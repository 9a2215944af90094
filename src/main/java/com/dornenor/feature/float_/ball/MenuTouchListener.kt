/*
 * Touch listener of the popup menu's window: a touch outside the menu (the window watches outside
 * touches) closes it; touches inside go on to the rows.
 */
package com.dornenor.feature.float_.ball

import android.view.MotionEvent
import android.view.View

class MenuTouchListener(private val menu: FloatMenu) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_OUTSIDE) {
            menu.dismiss()
            return true
        }
        return false
    }
}
