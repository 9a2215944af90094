/*
 * Before each frame, flags the blur view dirty and invalidates it if it is shown, sized, targeted
 * and not mid-draw; returning true lets drawing proceed.
 */
package com.dornenor.core.ui

import android.view.ViewTreeObserver

class BlurPreDrawListener(
    private val blurView: FrostedGlassBlurView,
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        if (!blurView.drawing && blurView.isShown && blurView.width > 0 && blurView.height > 0 && blurView.targetView != null) {
            blurView.dirty = true
            blurView.invalidate()
        }
        return true
    }
}
