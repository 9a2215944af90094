/*
 * On the first layout change, unregisters itself and passes f.d the container's width and height
 * together with those of the wrapped FrameLayout's first child, which print as null when the
 * layout has no child.
 */
package com.dornenor.speedclient

import android.view.View
import android.widget.FrameLayout
import com.blankj.utilcode.util.f

class AdContainerLayoutListener(private val layout: FrameLayout) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        view.removeOnLayoutChangeListener(this)
        val child = layout.getChildAt(0)
        f.d(
            "SplashActivity.display container=${view.width}x${view.height} adView=${child?.width}x${child?.height}",
        )
    }
}
