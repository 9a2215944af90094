/*
 * Outlines the view as a rounded rectangle covering its full current size with a fixed corner
 * radius, which is used for shadows and clipping.
 */
package com.dornenor.feature.speed

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class RoundRectOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
