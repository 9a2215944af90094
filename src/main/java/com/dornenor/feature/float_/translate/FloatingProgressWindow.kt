/*
 * The translate pipeline's floating progress window: an overlay view shown through the window
 * manager while the OCR models download. Only what the code calls stands here: the cancel callback
 * and the removal of the overlay, which the window's cancel button runs (FragmentClickDispatcher 3:
 * the view goes first, then the callback). The download pipeline that shows it and feeds it
 * progress (DispatchRunnable kind 1, OcrModelStore) is not in the build.
 */
package com.dornenor.feature.float_.translate

import android.view.View
import android.view.WindowManager

class FloatingProgressWindow(
    private val windowManager: WindowManager,
    /** The overlay this window shows; removed once by removeOverlayView. */
    private val overlayView: View,
) {
    /** Run after the overlay is removed by the cancel button; null when nobody waits for it. */
    var onCancel: (() -> Unit)? = null

    /** Takes the overlay off the screen; a view that is not attached is left alone. */
    fun removeOverlayView() {
        if (overlayView.isAttachedToWindow) runCatching { windowManager.removeViewImmediate(overlayView) }
    }
}
