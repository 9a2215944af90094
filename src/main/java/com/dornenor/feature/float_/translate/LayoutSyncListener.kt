/*
 * Reacts to layout changes of the watched view in one of two ways, chosen by kind. Kind 0 shifts a
 * FrameLayout by the negative of the view's on-screen position. Any other kind passes the view's
 * new height to MainActivity.updateBottomInset. The target must be of the matching type, or the
 * cast throws.
 */
package com.dornenor.feature.float_.translate

import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import com.dornenor.speedclient.MainActivity

class LayoutSyncListener(
    private val target: KeyEvent.Callback,
    private val kind: Int,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        when (kind) {
            0 -> {
                // Offset the content layer so it stays pinned to the screen origin
                val contentLayer = target as FrameLayout
                val values = IntArray(2)
                v.getLocationOnScreen(values)
                // For example, a view at screen position (0, 72) gives a translation of (0, -72).
                val translationX = -values[0].toFloat()
                val translationY = -values[1].toFloat()
                // The setters run only when the value changes, so repeated layouts at the same
                // position leave the translation untouched.
                if (contentLayer.translationX != translationX) {
                    contentLayer.translationX = translationX
                }
                if (contentLayer.translationY != translationY) {
                    contentLayer.translationY = translationY
                }
            }
            else -> {
                (target as MainActivity).updateBottomInset(v.height)
            }
        }
    }
}
