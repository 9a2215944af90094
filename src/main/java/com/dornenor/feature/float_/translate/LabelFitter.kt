/*
 * Chooses a font size, box size and line limit so a text label fits within given bounds, measuring
 * the text with one reusable TextView. fitLabel tries the minimum width at the source height, then
 * the narrowest width that wraps to no more lines than the maximum width does, then smaller fonts,
 * and finally a line limit. measureText overwrites that view's text and size on every call.
 */
package com.dornenor.feature.float_.translate

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

internal class LabelFitter(val context: Context) {

    internal data class LabelFit(
        val fontSp: Float,
        val width: Int,
        val height: Int,
        val maxLines: Int,
    )

    data class MeasuredText(
        val height: Int,
        val lineCount: Int,
    )

    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val scaledDensity = context.resources.displayMetrics.scaledDensity
    /**
     * Never attached to a window; it exists only to be measured, so its previous text and size do
     * not matter.
     */
    private val measureView = TextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
    }
    var overlayView: android.widget.FrameLayout? = null

    /**
     * Any exception from removeView is swallowed, and the field is cleared either way.
     */
    fun removeOverlay() {
        overlayView?.let { view ->
            runCatching { windowManager.removeView(view) }
        }
        overlayView = null
    }

    fun fitLabel(
        text: String,
        fontSp: Float,
        minWidth: Int,
        sourceHeight: Int,
        maxWidth: Int,
        maxHeight: Int,
        paddingH: Int,
        paddingV: Int,
    ): LabelFit {
        val font = fontSp

        val minTextWidth = (minWidth - paddingH * 2).coerceAtLeast(1)

        val initialMs = measureText(text, font, minTextWidth)

        // Content must fit in the source height minus vertical padding; for example, sourceHeight
        // 40 with paddingV 4 allows 32 px of text.
        if (initialMs.height <= (sourceHeight - paddingV * 2).coerceAtLeast(1)) {
            return LabelFit(
                fontSp = font,
                width = minWidth,
                height = sourceHeight,
                maxLines = initialMs.lineCount.coerceAtLeast(1),
            )
        }

        val maxTextWidth = (maxWidth - paddingH * 2).coerceAtLeast(1)
        val fullMs = measureText(text, font, maxTextWidth)
        val targetLines = fullMs.lineCount

        // Narrowest width that still needs no more lines than the full width
        var lo = minWidth
        var hi = maxWidth
        // Binary search that keeps hi at a width whose line count is at most targetLines. For
        // example, with widths 100 to 300, mid 200 moves hi to 200 if the text still wraps to
        // targetLines lines, otherwise lo becomes 201.
        while (lo < hi) {
            val mid = (lo + hi) / 2
            val w = (mid - paddingH * 2).coerceAtLeast(1)
            val ms = measureText(text, font, w)
            if (ms.lineCount <= targetLines) hi = mid else lo = mid + 1
        }

        val fitWidth = lo
        val fitTextWidth = (fitWidth - paddingH * 2).coerceAtLeast(1)
        // If the search ends at maxWidth, fullMs already holds that measurement, so the text is
        // not measured again.
        val fitMs = if (fitWidth < maxWidth) measureText(text, font, fitTextWidth) else fullMs
        val fitHeight = (fitMs.height + paddingV * 2).coerceAtLeast(1)

        if (fitHeight <= maxHeight) {
            return LabelFit(font, fitWidth, fitHeight, fitMs.lineCount.coerceAtLeast(1))
        }

        // Shrink the font in half-sp steps down to 10sp until the label fits
        var scaledFont = font
        // A font of 14 tries 13.5, 13 and so on down to 10, and 10.2 is clamped to 10. A font of
        // 10 or less skips the loop.
        while (scaledFont > 10f) {
            scaledFont -= 0.5f
            if (scaledFont < 10f) scaledFont = 10f

            val scaledMs = measureText(text, scaledFont, maxTextWidth)
            val scaledHeight = scaledMs.height + paddingV * 2
            if (scaledHeight <= maxHeight) {
                return LabelFit(scaledFont, maxWidth, scaledHeight, scaledMs.lineCount.coerceAtLeast(1))
            }
        }

        // Still too tall at the smallest font tried: limit the number of lines that fit in maxHeight
        val finalMs = measureText(text, scaledFont, maxTextWidth)
        val maxContentHeight = (maxHeight - paddingV * 2).coerceAtLeast(1)
        // Estimates lines from the average line height, truncating: 100 px of space for 12 lines
        // that take 150 px gives 8 lines.
        val maxLines = maxContentHeight * finalMs.lineCount / finalMs.height
        return LabelFit(scaledFont, maxWidth, maxHeight, maxLines.coerceAtLeast(1))
    }

    fun measureText(text: String, fontSp: Float, maxTextWidth: Int): MeasuredText {
        measureView.text = text
        measureView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSp)

        val widthSpec = View.MeasureSpec.makeMeasureSpec(maxTextWidth, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        measureView.measure(widthSpec, heightSpec)
        // The layout can be null after measuring, so the line count falls back to 1.
        val lineCount = measureView.layout?.lineCount ?: 1
        return MeasuredText(height = measureView.measuredHeight, lineCount = lineCount.coerceAtLeast(1))
    }

}
