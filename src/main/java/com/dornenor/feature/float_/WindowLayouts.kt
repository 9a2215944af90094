/*
 * Builds WindowManager layout params for overlay windows and reports the full screen size,
 * branching on API level. Overlay windows use the application overlay type from API 26, and the
 * screen size comes from maximum window metrics from API 30 instead of the display's real metrics.
 */
package com.dornenor.feature.float_

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager

internal object WindowLayouts {
    fun createLayoutParams(width: Int, height: Int, flags: Int): WindowManager.LayoutParams {
        // App overlays need TYPE_APPLICATION_OVERLAY from API 26; older releases fall back to
        // TYPE_PHONE.
        val type = if (Build.VERSION.SDK_INT >= 26) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        return WindowManager.LayoutParams(width, height, type, flags, PixelFormat.TRANSLUCENT)
    }

    fun createTouchPassthroughParams(): WindowManager.LayoutParams {
        // -1 by -1 is MATCH_PARENT in both dimensions, so this window covers the whole screen from
        // the top-left corner.
        val params = createLayoutParams(-1, -1, 776)
        // Gravity.TOP | Gravity.START
        params.gravity = 8388659
        params.x = 0
        params.y = 0
        // Further version-specific adjustments: two calls from API 30, one call on API 28 and 29,
        // and none below 28.
        if (Build.VERSION.SDK_INT >= 30) {
            androidx.browser.trusted.f.i(params)
            params.fitInsetsTypes = 0
        } else if (Build.VERSION.SDK_INT >= 28) {
            androidx.browser.trusted.c.p(params)
        }
        return params
    }

    /** The region selector's window: full screen, touchable, never focused. */
    fun selectionLayoutParams(): WindowManager.LayoutParams {
        val params = createLayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
        )
        params.gravity = android.view.Gravity.TOP or android.view.Gravity.START
        return params
    }

    fun getScreenSize(context: Context): Point {
        val windowManager = context.getSystemService("window") as WindowManager
        return if (Build.VERSION.SDK_INT >= 30) {
            val metrics = windowManager.maximumWindowMetrics
            val bounds = metrics.bounds
            Point(bounds.width(), bounds.height())
        } else {
            val display = windowManager.defaultDisplay
            val metrics = DisplayMetrics()
            display.getRealMetrics(metrics)
            Point(metrics.widthPixels, metrics.heightPixels)
        }
    }
}
