/*
 * On each frame of a 0-to-1 animator, moves the ball's x linearly from startX to endX; e.g. from
 * 40 to 900 at fraction 0.5 gives x = 470.
 */
package com.dornenor.feature.float_.ball

import android.animation.ValueAnimator
import android.view.View

class BallAnimationListener(
    private val owner: FloatBall,
    private val view: View,
    private val params: android.view.WindowManager.LayoutParams,
    private val startX: Int,
    private val endX: Int,
    animator: ValueAnimator
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // Frames are skipped once the ball has been removed or replaced, so a leftover animation
        // never moves another view.
        if (owner.ballView == view) {
            val t = animator.animatedFraction
            // 插值到计算出的吸附目标位置（靠左贴边 or 靠右贴边）
            params.x = (startX + (endX - startX) * t).toInt()
            runCatching {
                owner.windowManager.updateViewLayout(view, params)
            }
        }
    }
}
