/*
 * When the default display changes, pulls the ball back inside the new screen bounds, saves the
 * corrected position and applies it to the window. Other displays, and display add or remove
 * events, are ignored.
 */
package com.dornenor.feature.float_.ball

import android.hardware.display.DisplayManager
import android.util.Log
import android.view.Display
import com.dornenor.feature.float_.FloatPrefs
import com.dornenor.feature.float_.WindowLayouts

/**
 * 监听屏幕变化，确保浮球不会停留在屏幕外不可见区域
 */
class DisplayChangeListener(private val owner: FloatBall) : DisplayManager.DisplayListener {
    override fun onDisplayAdded(displayId: Int) {}
    override fun onDisplayRemoved(displayId: Int) {}
    override fun onDisplayChanged(displayId: Int) {
        if (displayId != Display.DEFAULT_DISPLAY) return
        val view = owner.ballView ?: return
        val p = owner.layoutParams ?: return
        val s = WindowLayouts.getScreenSize(owner.context)
        // 确保浮球完全在屏幕可视范围内（留出自身宽高空间）
        val clampedX = p.x.coerceIn(0, (s.x - view.width).coerceAtLeast(0))
        val clampedY = p.y.coerceIn(0, (s.y - view.height).coerceAtLeast(0))
        // When the ball already fits, nothing is saved and no layout update is made.
        if (clampedX != p.x || clampedY != p.y) {
            Log.d(
                "FloatBall",
                "屏幕变化收回屏内: (${p.x},${p.y}) → ($clampedX,$clampedY) 屏=${s.x}x${s.y}"
            )
            p.x = clampedX
            p.y = clampedY
            FloatPrefs.prefs.edit().putInt("ball_x", clampedX).apply()
            FloatPrefs.prefs.edit().putInt("ball_y", clampedY).apply()
            runCatching {
                owner.windowManager.updateViewLayout(view, p)
            }
        }
    }
}
