/*
 * Shows a short message either as an overlay window near the bottom of the screen or, without
 * overlay permission, as a system Toast. Only one overlay toast exists at a time, because showNow
 * always dismisses the previous view and its pending removal first. The shared view and
 * dismissTask fields are meant for the main thread, and show2 ensures this by posting to the main
 * handler when called from elsewhere.
 */
package com.dornenor.feature.float_

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

object FloatToast {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Kept so that dismiss can cancel the scheduled removal before a new toast replaces the view.
     */
    private var dismissTask: Runnable? = null
    private var view: View? = null

    fun dismiss() {
        dismissTask?.let { mainHandler.removeCallbacks(it) }
        FloatToast.dismissTask = null
        view?.let { v ->
            v.animate().cancel()
            val windowManager = v.context.getSystemService("window") as WindowManager
            // removeView throws if the view is not attached, and runCatching swallows that so the
            // fields are still reset.
            runCatching {
                windowManager.removeView(v)
            }
        }
        view = null
    }

    fun show2(context: Context, text: String) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(FloatToastTask(context.applicationContext, text, 0))
        } else {
            showNow(context.applicationContext, text)
        }
    }

    fun showRes(context: Context, textRes: Int) {
        val content: String = context.getString(textRes)
        show2(
            context = context,
            text = content,
        )
    }

    fun showNow(context: Context, text: String) {
        val canDraw = Settings.canDrawOverlays(context)
        android.util.Log.d("FloatToast", "show: text=$text 悬浮窗权限=$canDraw")
        dismiss()
        if (!canDraw) {
            // Without overlay permission, the message goes through a plain Toast and no view is
            // tracked.
            Toast.makeText(context, text, 0).show()
        } else {
            val windowManager = context.getSystemService("window") as WindowManager
            val contentView = LayoutInflater.from(context).inflate(R.layout.dornenor_float_toast, null)
            (contentView.findViewById<TextView>(R.id.dornenor_toast_text)).text = text
            val density = context.resources.displayMetrics.density
            
            // Bottom, horizontally centred, 96dp above the bottom edge
            val params = WindowLayouts.createLayoutParams(-2, -2, 280).apply {
                gravity = 81
                y = (density * 96.0f).toInt()
            }
            
            // addView can throw; on failure, the view is not stored and no removal is scheduled.
            val added = runCatching {
                windowManager.addView(contentView, params)
            }
            if (added.isSuccess) {
                this.view = contentView
                contentView.alpha = 0.0f
                contentView.animate().alpha(1.0f).setDuration(150L).start()
                // Runs 2200 ms later unless dismiss cancels it first.
                val dismissRunnable = Runnable { dismiss() }
                this.dismissTask = dismissRunnable
                mainHandler.postDelayed(dismissRunnable, 2200L)
            }
        }
    }
}
