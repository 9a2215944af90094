/*
 * Handles the ball's touch gestures through Ref holders, so the raw point and start position
 * recorded on DOWN carry over to later events. DOWN stops any snap animation and the auto-hide
 * timer and restores full opacity. MOVE drags the ball once the finger passes the slop. UP either
 * reports a click or snaps the ball to an edge, and both UP and CANCEL restart the 3-second hide
 * timer.
 */
package com.dornenor.feature.float_.ball

import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.dornenor.feature.float_.WindowLayouts

/** 悬浮球触摸处理：拖拽移动、单击回调、松手吸边 */
class BallTouchListener(
    private val owner: FloatBall,
    private val downRawX: kotlin.jvm.internal.Ref.FloatRef,
    private val downRawY: kotlin.jvm.internal.Ref.FloatRef,
    private val startX: kotlin.jvm.internal.Ref.IntRef,
    private val params: android.view.WindowManager.LayoutParams,
    private val startY: kotlin.jvm.internal.Ref.IntRef,
    private val dragged: kotlin.jvm.internal.Ref.BooleanRef,
    private val view: View
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val hideRunnable = owner.hideRunnable
        val handler = owner.handler
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                Log.d("FloatBall", "触摸DOWN: raw=(${event.rawX.toInt()},${event.rawY.toInt()})")
                // 取消正在进行的吸边动画
                owner.animator?.cancel()
                owner.animator = null
                downRawX.element = event.rawX
                downRawY.element = event.rawY
                startX.element = params.x
                startY.element = params.y
                dragged.element = false
                // 按下时停止自动隐藏计时
                handler.removeCallbacks(hideRunnable)
                // 若当前在半隐藏状态，按下时立即恢复为正常透明度
                view.animate().cancel()
                view.alpha = 1.0f
            }

            MotionEvent.ACTION_MOVE -> {
                // Offsets are measured from the DOWN point, not from the previous MOVE, so the new
                // position is the start plus the total drag; e.g. a start of (100,200) dragged by
                // (30,-10) gives (130,190).
                val dx = (event.rawX - downRawX.element).toInt()
                val dy = (event.rawY - downRawY.element).toInt()
                // The slop test uses |dx|+|dy|. Once dragged is set it stays true until the next
                // DOWN, so a drag that returns near its start is still not a click.
                if (!dragged.element && (kotlin.math.abs(dx) + kotlin.math.abs(dy)) > owner.touchSlop) {
                    dragged.element = true
                }
                if (dragged.element) {
                    val screen = WindowLayouts.getScreenSize(owner.context)
                    // Before the first layout the view's width is 0, so the size from the layout
                    // params is used instead.
                    val w = if (view.width > 0) view.width else params.width
                    val h = if (view.height > 0) view.height else params.height
                    // The clamp keeps the whole ball on screen. coerceAtLeast(0) keeps the range
                    // valid when the ball is larger than the screen, since coerceIn throws if its
                    // maximum is below its minimum.
                    params.x = (startX.element + dx).coerceIn(0, (screen.x - w).coerceAtLeast(0))
                    params.y = (startY.element + dy).coerceIn(0, (screen.y - h).coerceAtLeast(0))
                    runCatching {
                        owner.windowManager.updateViewLayout(view, params)
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                Log.d("FloatBall", "触摸UP: dragged=${dragged.element}")
                if (!dragged.element) {
                    Log.d("FloatBall", "识别为单击 → 回调 onBallClick")
                    owner.onBallClick()
                } else {
                    owner.snapToEdge(view, params)
                }
                // 松手重新启动/重置自动隐藏计时（3秒）
                handler.removeCallbacks(hideRunnable)
                // Removing the callback before posting leaves only one pending hide at a time.
                handler.postDelayed(hideRunnable, 3000L)
            }

            MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture never counts as a click; only a ball that was being dragged
                // gets snapped.
                if (dragged.element) owner.snapToEdge(view, params)
                // 取消时也重置计时
                handler.removeCallbacks(hideRunnable)
                handler.postDelayed(hideRunnable, 3000L)
            }
        }
        // 返回 true：事件已消费
        return true
    }
}
