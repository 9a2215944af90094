/*
 * Clips a view to a rounded rectangle covering its full current width and height, with one fixed
 * corner radius.
 */
package com.dornenor.feature.speed

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * 按视图尺寸与固定半径设置圆角轮廓。
 */
class RoundCornerOutline(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
