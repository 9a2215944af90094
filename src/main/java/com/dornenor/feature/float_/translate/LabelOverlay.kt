/*
 * Draws translations over the screen in one window built by show, with one positioned view per OCR
 * region. show first tears down any earlier overlay. For each region it then skips the region,
 * pastes the region's prerendered patch bitmap, or sizes a dark text label. Label sizing uses
 * repeated measurement on a shared offscreen TextView. Patch bitmaps are kept in a list and
 * recycled whenever the overlay is removed or fails to attach, so callers must not reuse a patch
 * after passing it in. A tap on the overlay removes it.
 */
package com.dornenor.feature.float_.translate

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dornenor.feature.float_.WindowLayouts
import kotlin.math.roundToInt

internal class LabelOverlay(private val context: Context) {
    /**
     * Null whenever no overlay is attached, including after a failed addView.
     */
    private var overlay: FrameLayout? = null
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * Patch bitmaps owned by the current overlay; recycled together in recycleBitmaps.
     */
    private val bitmaps = ArrayList<Bitmap>()

    /** 测量用离屏 TextView。 */
    private val measureView = TextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Same font padding and 1.05 line spacing as the labels built in show, so measured heights
        // match what is drawn.
        includeFontPadding = false
        setLineSpacing(0f, 1.05f)
    }

    fun removeOverlay() {
        overlay?.let {
            // A failed removal is swallowed so the reference and bitmaps are still cleared below.
            runCatching { windowManager.removeView(it) }
        }
        overlay = null
        recycleBitmaps()
    }

    private data class MeasuredText(val height: Int, val lineCount: Int)
    private data class LabelFit(val fontPx: Float, val width: Int, val height: Int, val maxLines: Int)

    private fun measureText(text: String, fontPx: Float, widthPx: Int): MeasuredText {
        val tv = measureView
        tv.text = text
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontPx)
        /**
         * Exact width with unspecified height makes measuredHeight the full height of the wrapped
         * text at that width.
         */
        val w = View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY)
        val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        tv.measure(w, h)
        /**
         * A missing layout counts as one line, so callers never divide by or cap at zero lines.
         */
        return MeasuredText(tv.measuredHeight, (tv.layout?.lineCount ?: 1).coerceAtLeast(1))
    }

    private fun recycleBitmaps() {
        for (bitmap in bitmaps) {
            if (!bitmap.isRecycled) runCatching { bitmap.recycle() }
        }
        bitmaps.clear()
    }

    /**
     * 标签路径：以原文行高为基准字号，就地放下译文，必要时向下轻溢出。
     * 带补丁位图的区域直接贴图。
     */
    fun show(regions: List<TranslateRegion>, totalChars: Int, maskingMode: Boolean) {
        removeOverlay()
        if (regions.isEmpty()) return
        val metrics = WindowLayouts.getScreenSize(context)
        val root = FrameLayout(context)
        val labelBoard = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        }
        regions.forEach { region ->
            val isSameText = region.text == region.sourceText
            val patch = region.renderedPatch
            // A region whose text equals its source gets no view, and its unused patch is recycled
            // right away.
            if (isSameText) {
                if (patch != null && !patch.isRecycled) patch.recycle()
                return@forEach
            }
            val rect = region.rect
            if (patch != null && !patch.isRecycled) {
                // From here the overlay owns the patch, and the patch is recycled on removal.
                bitmaps.add(patch)
                val screenW = metrics.x
                val screenH = metrics.y
                val w = rect.width().coerceAtLeast(1)
                val h = rect.height().coerceAtLeast(1)
                // Stretched over the region's box, with the box's origin clamped so it stays on
                // screen.
                val x = rect.left.coerceIn(0, (screenW - w).coerceAtLeast(0))
                val y = rect.top.coerceIn(0, (screenH - h).coerceAtLeast(0))
                val image = ImageView(context).apply {
                    scaleType = ImageView.ScaleType.FIT_XY
                    setImageBitmap(patch)
                }
                image.layoutParams = FrameLayout.LayoutParams(w, h).apply {
                    leftMargin = x
                    topMargin = y
                }
                labelBoard.addView(image)
                return@forEach
            }
            val screenW = metrics.x
            val screenH = metrics.y
            val density = context.resources.displayMetrics.density
            // Example at density 2: padH 6, padV 3, margin 16, font floor 18, cap 56, step 1 px.
            val padH = (3f * density).roundToInt().coerceAtLeast(2)
            val padV = (1.5f * density).roundToInt().coerceAtLeast(1)
            val margin = (8f * density).roundToInt()
            val floorPx = 9f * density
            val capPx = 28f * density
            val stepPx = (0.5f * density).coerceAtLeast(1f)

            val lineHeight = region.lineHeight
            val linesCount = region.linesCount
            // The font size comes from the OCR line height, or from box height divided by line
            // count when that is missing: a 90 px box with 3 lines gives 30.
            val baseFont = if (lineHeight > 0) {
                lineHeight.toFloat()
            } else {
                rect.height().toFloat() / (if (linesCount >= 1) linesCount else 1)
            }
            // Example: line height 40 gives 30.4 px at density 2, inside the 18 to 56 range.
            var fontPx = (baseFont * 0.76f).coerceIn(floorPx, capPx)

            val maxWidth = (screenW - margin * 2).coerceAtLeast(1)
            val maxHeight = (screenH - margin * 2).coerceAtLeast(1)
            val desiredWidth = rect.width().coerceIn(1, maxWidth)
            val desiredHeight = rect.height().coerceIn(1, maxHeight)
            // In masking mode the label may shrink only to 82% of the start size, otherwise to
            // 72%; a start size already at the floor leaves no room to shrink.
            val minFontPx = maxOf(floorPx, fontPx * if (maskingMode) 0.82f else 0.72f).coerceAtMost(fontPx)

            // Text width is the frame width minus horizontal padding, never below 1.
            val textWidthFor = fun(frameWidth: Int): Int = (frameWidth - padH * 2).coerceAtLeast(1)
            val maxTextHeight = (desiredHeight - padV * 2).coerceAtLeast(1)

            // 先在原框内缩小字号；到最小字号仍放不下时加宽、加高标签，再不行才继续缩到字号下限
            fun fitLabel(): LabelFit {
                // Only the first phase loops, one step at a time; every later path returns.
                while (true) {
                    val measure = measureText(region.text, fontPx, textWidthFor(desiredWidth))
                    if (measure.height <= maxTextHeight) {
                        return LabelFit(
                            fontPx, desiredWidth, desiredHeight,
                            measure.lineCount.coerceAtLeast(1)
                        )
                    }
                    // The 0.01 tolerance absorbs float error when fontPx has been coerced exactly
                    // to minFontPx.
                    if (fontPx > minFontPx + 0.01f) {
                        fontPx = (fontPx - stepPx).coerceAtLeast(minFontPx)
                        continue
                    }
                    val fixedFont = minFontPx
                    // Line count when the text may use the full screen width; the search below
                    // keeps this count.
                    val lines = measureText(region.text, fixedFont, textWidthFor(maxWidth)).lineCount
                    var low = desiredWidth
                    var high = maxWidth
                    // Binary search for the narrowest width from the box width up to maxWidth that
                    // wraps into no more lines than at maxWidth; high starts at a width that
                    // always qualifies.
                    while (low < high) {
                        val mid = (low + high) / 2
                        if (measureText(region.text, fixedFont, textWidthFor(mid)).lineCount <= lines) high = mid else low = mid + 1
                    }
                    val finalWidth = low.coerceAtMost(maxWidth)
                    val wrappedMeasure = measureText(region.text, fixedFont, textWidthFor(finalWidth))
                    // A grown label is never shorter than the original box.
                    val neededHeight = (wrappedMeasure.height + padV * 2).coerceAtLeast(desiredHeight)
                    if (neededHeight <= maxHeight) {
                        return LabelFit(fixedFont, finalWidth, neededHeight, wrappedMeasure.lineCount.coerceAtLeast(1))
                    }
                    var shrinkFont = fixedFont
                    // Width is fixed at maxWidth here, and the font drops step by step toward the
                    // floor until the text fits the screen height.
                    while (shrinkFont > floorPx + 0.01f) {
                        shrinkFont = (shrinkFont - stepPx).coerceAtLeast(floorPx)
                        val shrunk = measureText(region.text, shrinkFont, textWidthFor(maxWidth))
                        val shrunkHeight = shrunk.height + padV * 2
                        if (shrunkHeight <= maxHeight) {
                            return LabelFit(
                                shrinkFont,
                                maxWidth,
                                shrunkHeight.coerceAtLeast(desiredHeight),
                                shrunk.lineCount.coerceAtLeast(1)
                            )
                        }
                    }
                    // 字号下限仍放不下：按可容纳的行数截断
                    val floorMeasure = measureText(region.text, floorPx, textWidthFor(maxWidth))
                    // Max lines are estimated from the average line height at the floor size. For
                    // example, 1994 px of text room with 50 lines measuring 2500 px gives 39
                    // lines, after which the text is ellipsized.
                    return LabelFit(
                        floorPx,
                        maxWidth,
                        maxHeight,
                        ((maxHeight - padV * 2).coerceAtLeast(1) * floorMeasure.lineCount / floorMeasure.height.coerceAtLeast(1)).coerceAtLeast(1)
                    )
                }
            }

            val fitted = fitLabel()
            val finalWidth = fitted.width
            val finalHeight = fitted.height
            val labelMaxLines = fitted.maxLines

            // Multi-line text is start-aligned and vertically centered; single lines are centered
            // both ways.
            val multiline = linesCount > 1 || labelMaxLines > 1
            val label = TextView(context).apply {
                text = region.text
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, fitted.fontPx)
                setIncludeFontPadding(false)
                setLineSpacing(0f, 1.05f)
                gravity = if (multiline) Gravity.CENTER_VERTICAL or Gravity.START else Gravity.CENTER
                maxLines = labelMaxLines
                ellipsize = TextUtils.TruncateAt.END
                setPadding(padH, padV, padH, padV)
                background = GradientDrawable().apply {
                    setColor(0xD2000000.toInt()) // 约 82% 不透明的黑底
                    cornerRadius = 4f * density
                }
            }

            // A single-line region whose label grew is centered on its box; otherwise the label
            // keeps the box's top-left and spills right or down, then is clamped on screen.
            val anchorLeft = if (linesCount <= 1 && finalWidth > desiredWidth) {
                rect.centerX() - finalWidth / 2
            } else {
                rect.left
            }
            val anchorTop = if (linesCount <= 1 && finalHeight > desiredHeight) {
                rect.centerY() - finalHeight / 2
            } else {
                rect.top
            }
            val xPos = anchorLeft.coerceIn(0, (screenW - finalWidth).coerceAtLeast(0))
            val yPos = anchorTop.coerceIn(0, (screenH - finalHeight).coerceAtLeast(0))
            label.layoutParams = FrameLayout.LayoutParams(finalWidth, finalHeight).apply {
                leftMargin = xPos; topMargin = yPos
            }
            labelBoard.addView(label)
        }
        root.addView(labelBoard)
        // A negative totalChars suppresses the character-count toast.
        if (totalChars >= 0) {
            val density = context.resources.displayMetrics.density
            val padH = (10 * density).roundToInt()
            val padV = (4 * density).roundToInt()
            // The status bar height is read from the system dimen resource, falling back to 0, so
            // the toast sits 8 dp below the bar.
            val statusH = runCatching {
                val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
                if (id > 0) context.resources.getDimensionPixelSize(id) else 0
            }.getOrDefault(0)

            val toast = TextView(context).apply {
                text = this.context.getString(R.string.float_translate_toast_labels, totalChars)
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setPadding(padH, padV, padH, padV)
                background = GradientDrawable().apply {
                    setColor(0xD2000000.toInt())
                    cornerRadius = 12 * density
                }
            }

            toast.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                topMargin = (8 * density).roundToInt() + statusH
            }
            root.addView(toast)
        }

        // Keeps the label layer's height equal to the root's laid-out height whenever that
        // changes.
        root.addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
            val newHeight = bottom - top
            if (newHeight > 0 && labelBoard.layoutParams.height != newHeight) {
                labelBoard.layoutParams.height = newHeight
                labelBoard.requestLayout()
            }
        }

        root.setOnClickListener { removeOverlay() }
        val params = WindowLayouts.createTouchPassthroughParams()
        // If attaching fails, the overlay stays null and the patches taken above are recycled at
        // once.
        try {
            windowManager.addView(root, params)
            overlay = root
        } catch (error: Throwable) {
            recycleBitmaps()
        }
    }
}
