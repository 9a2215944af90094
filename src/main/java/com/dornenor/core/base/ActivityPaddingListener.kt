/*
 * Re-pads a view on each layout so that its top padding is the activity's base padding plus the
 * highest top inset it applied.
 */
package com.dornenor.core.base

import android.view.View

/**
 * OnLayoutChangeListener that re-applies the top inset padding when a layout
 * change happens after the inset has become available.
 */
internal class ActivityPaddingListener(
    private val activity: BaseActivity<*>
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        val insetTop = activity.lastAppliedInset
        val newPaddingTop = activity.basePaddingTop + insetTop
        // Padding only grows here: a zero inset, or padding already at or above the sum, leaves
        // the view alone; base 8 with inset 24 gives 32.
        if (insetTop > 0 && v.paddingTop < newPaddingTop) {
            v.setPadding(v.paddingLeft, newPaddingTop, v.paddingRight, v.paddingBottom)
        }
    }
}
