/*
 * Decides for each touch gesture whether the view's parent may intercept. Interception is blocked
 * on touch-down, re-decided on each move by comparing horizontal with vertical travel, and
 * released when the gesture ends.
 */
package com.dornenor.feature.home

import android.view.MotionEvent
import android.view.View
import kotlin.jvm.internal.Ref
import kotlin.math.abs

internal class ScrollInterceptListener(
    private val downX: Ref.FloatRef,
    private val downY: Ref.FloatRef,
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val downXLocal = this.downX
        val downYLocal = this.downY
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downXLocal.element = event.x
                downYLocal.element = event.y
                // Blocked at once so the parent cannot claim the gesture before its direction is
                // known.
                v.parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // From down (100, 50) to (130, 60): dx 30 > dy 10 keeps the parent blocked; equal
                // travel lets it intercept.
                val dx = abs(event.x - downXLocal.element)
                val dy = abs(event.y - downYLocal.element)
                // 横向滑动为主时阻止父容器拦截
                v.parent?.requestDisallowInterceptTouchEvent(dx > dy)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                v.parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return false
    }
}
