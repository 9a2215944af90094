/*
 * Frosted-glass background for the main screen's bottom bar. MainActivity points targetView at its
 * content root and registers the pre-draw hook; BlurPreDrawListener then marks the view dirty
 * before each frame. When dirty, onDraw copies the part of targetView that lies under this view
 * into a small bitmap (drawing is set meanwhile, so this view is not copied into itself), smooths
 * it by scaling down and back up, and draws it stretched over the view with a light veil on top.
 * Written from its callers (MainActivity, BlurPreDrawListener, ActivityMainBinding), which named
 * the class but no file held it.
 */
package com.dornenor.core.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

class FrostedGlassBlurView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    /** The view whose pixels are shown blurred behind this one; null draws only the veil. */
    var targetView: View? = null

    /** Set before a frame when the content behind may have changed, so onDraw captures again. */
    var dirty: Boolean = false

    /** True while targetView is being copied; the pre-draw hook then leaves the view alone. */
    var drawing: Boolean = false

    private val preDrawListener = BlurPreDrawListener(this)
    private var registered = false
    private var blurred: Bitmap? = null
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val veilPaint = Paint().apply { color = Color.argb(0x66, 0xFF, 0xFF, 0xFF) }

    fun registerPreDrawListener() {
        if (registered) return
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
        registered = true
    }

    fun unregisterPreDrawListener() {
        if (!registered) return
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        registered = false
    }

    override fun onDetachedFromWindow() {
        unregisterPreDrawListener()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        if (drawing) return
        val target = targetView
        if (dirty && target != null && width > 0 && height > 0) {
            dirty = false
            blurred = capture(target)
        }
        blurred?.let { canvas.drawBitmap(it, null, Rect(0, 0, width, height), bitmapPaint) }
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), veilPaint)
    }

    /** Copies the region of [target] under this view at 1/SCALE size, then smooths it. */
    private fun capture(target: View): Bitmap {
        val small = Bitmap.createBitmap(
            (width / SCALE).coerceAtLeast(1),
            (height / SCALE).coerceAtLeast(1),
            Bitmap.Config.ARGB_8888,
        )
        val mine = IntArray(2).also { getLocationInWindow(it) }
        val theirs = IntArray(2).also { target.getLocationInWindow(it) }
        val canvas = Canvas(small)
        canvas.scale(1f / SCALE, 1f / SCALE)
        canvas.translate((theirs[0] - mine[0]).toFloat(), (theirs[1] - mine[1]).toFloat())
        drawing = true
        try {
            target.draw(canvas)
        } finally {
            drawing = false
        }
        // Down then up again: each step averages neighbouring pixels, which softens the copy.
        val smaller = Bitmap.createScaledBitmap(small, (small.width / 2).coerceAtLeast(1), (small.height / 2).coerceAtLeast(1), true)
        return Bitmap.createScaledBitmap(smaller, small.width, small.height, true)
    }

    private companion object {
        /** Capture size divisor; a small copy is cheap and already soft. */
        const val SCALE = 8
    }
}
