/*
 * Outline provider that shapes a view as a rounded rectangle over its current width and height,
 * with a fixed corner radius.
 */
package com.dornenor.feature.float_.crosshair

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * 圆角轮廓提供者。
 */
class RoundOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
