/*
 * Logs the container's size and its first child's size once, on the first layout change after the
 * listener is attached.
 */
package com.dornenor.speedclient

import android.view.View
import android.widget.FrameLayout

/** 容器布局确定后记录容器与广告视图的实际尺寸。 */
private class SplashAdLayoutListener(
    private val container: FrameLayout
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Removing itself first means the log fires only once.
        view.removeOnLayoutChangeListener(this)
        val adView = container.getChildAt(0)
        com.blankj.utilcode.util.g.d("SplashActivity.display container=${view.width}x${view.height} adView=${adView?.width}x${adView?.height}")
    }
}
