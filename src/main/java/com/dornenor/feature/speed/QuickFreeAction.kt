/*
 * Clips a view to a rounded rectangle covering its full current size, with corners of the given
 * radius.
 */
package com.dornenor.feature.speed

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class QuickFreeAction(val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
