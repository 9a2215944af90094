/*
 * Records where each gesture goes down in the passed-in float refs, then grants or withdraws the
 * parent's right to intercept as the drag direction changes.
 */
package com.dornenor.feature.home

import android.view.MotionEvent
import android.view.View

// Keeps horizontal drags inside this view instead of letting the parent intercept them.
class HorizontalScrollTouchListener(
    private val downX: kotlin.jvm.internal.Ref.FloatRef,
    private val downY: kotlin.jvm.internal.Ref.FloatRef,
) : android.view.View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX.element = event.x
                downY.element = event.y
                // Blocks interception at once, so the parent cannot take the gesture before a
                // direction is known.
                v.parent?.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = Math.abs(event.x - downX.element)
                val deltaY = Math.abs(event.y - downY.element)
                // Checked on every move: 30 px across and 10 px down keeps the parent out, while
                // the reverse lets it intercept.
                v.parent?.requestDisallowInterceptTouchEvent(deltaX > deltaY)
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                v.parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        // Returning false leaves the event to the view's own handling.
        return false
    }
}
