/*
 * Holds the floating ball's window state that its listeners share: the view, its layout params,
 * the main-thread handler, the current snap animator and a hide runnable that fades the ball to
 * half opacity. BallTouchListener moves the ball and calls snapToEdge on release. snapToEdge saves
 * the target position and animates toward it through BallAnimationListener. DisplayChangeListener
 * keeps the ball on screen, and hide tears all of this down.
 */
package com.dornenor.feature.float_.ball

import android.animation.ValueAnimator
import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import com.dornenor.feature.float_.FloatPrefs
import com.dornenor.feature.float_.WindowLayouts

/**
 * 悬浮球
 *
 * 特性：
 * - 拖拽移动，松手后自动吸附屏幕边缘
 * - 单击回调外部处理
 * - 松手后 3 秒自动隐藏（透明度变化）
 */
class FloatBall(
    val context: Context,
    val onBallClick: () -> Unit
) {
    val windowManager: WindowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val displayManager: DisplayManager =
        context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    var ballView: View? = null
    var layoutParams: WindowManager.LayoutParams? = null
    val handler = Handler(Looper.getMainLooper())
    var animator: ValueAnimator? = null
    val touchSlop: Int = android.view.ViewConfiguration.get(context).scaledTouchSlop

    private val displayListener = DisplayChangeListener(this@FloatBall)
    /**
     * Runs on the main looper through handler; once ballView is null it does nothing.
     */
    val hideRunnable =
        kotlinx.coroutines.Runnable { ballView?.animate()?.alpha(0.5f)?.start() }

    /**
     * Adds the ball window at the saved edge position (top-left by default), wires the drag/tap
     * listener and the display listener, and starts the 3-second fade timer. A failed add leaves
     * ballView null, so the next reconcile tries again.
     */
    fun show() {
        if (ballView != null) return
        val size = context.resources.getDimensionPixelSize(R.dimen.float_ball_size)
        val params = WindowLayouts.createLayoutParams(
            size,
            size,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
        )
        params.gravity = android.view.Gravity.TOP or android.view.Gravity.START
        params.x = FloatPrefs.prefs.getInt("ball_x", 0)
        params.y = FloatPrefs.prefs.getInt("ball_y", size * 2)
        val view = android.widget.ImageView(context)
        view.setImageResource(R.drawable.float_ball_icon)
        view.setOnTouchListener(
            BallTouchListener(
                this,
                kotlin.jvm.internal.Ref.FloatRef(),
                kotlin.jvm.internal.Ref.FloatRef(),
                kotlin.jvm.internal.Ref.IntRef(),
                params,
                kotlin.jvm.internal.Ref.IntRef(),
                kotlin.jvm.internal.Ref.BooleanRef(),
                view,
            ),
        )
        if (runCatching { windowManager.addView(view, params) }.isFailure) return
        ballView = view
        layoutParams = params
        displayManager.registerDisplayListener(displayListener, handler)
        handler.postDelayed(hideRunnable, 3000L)
    }

    /**
     * Cancels timers, the display listener and animations before removing the view, so no pending
     * callback touches a removed window. A second call finds ballView null and removes nothing.
     */
    fun hide() {
        // 先取消吸边动画
        animator?.cancel()
        animator = null
        // 停止自动隐藏计时
        handler.removeCallbacks(hideRunnable)
        // 取消屏幕变化监听
        runCatching {
            displayManager.unregisterDisplayListener(displayListener)
        }
        // 取消视图上正在进行的属性动画
        ballView?.animate()?.cancel()
        ballView?.let { view ->
            runCatching {
                windowManager.removeView(view)
            }
        }
        ballView = null
        layoutParams = null
    }

    /** 吸附到最近的左/右边缘 */
    fun snapToEdge(view: View, params: WindowManager.LayoutParams) {
        val screen = WindowLayouts.getScreenSize(context)
        val w = if (view.width > 0) view.width else params.width
        val h = if (view.height > 0) view.height else params.height
        val margin = context.resources.getDimensionPixelSize(R.dimen.float_ball_snap_margin)
        // The side is chosen by the ball's center. E.g. on a screen 1080 wide, a ball 150 wide at
        // x = 500 has its center at 575, which is at least 540, so it snaps right to 1080 - 150 -
        // margin.
        val ballCenter = params.x + w / 2
        val targetX = if (ballCenter < screen.x / 2) {
            margin
        } else {
            (screen.x - w - margin).let { if (it < margin) margin else it }
        }
        // Y 约束到屏幕内
        params.y = params.y.coerceIn(0, (screen.y - h).coerceAtLeast(0))

        // 持久化贴边位置
        FloatPrefs.prefs.edit().putInt("ball_x", targetX).apply()
        FloatPrefs.prefs.edit().putInt("ball_y", params.y).apply()

        // 取消旧动画（若有），使用成员变量管理
        animator?.cancel()
        animator = null
        val startX = params.x
        // If the ball is already at the edge, no animator runs and animator stays null.
        if (startX == targetX) return
        val anim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200
            interpolator = DecelerateInterpolator()
            addUpdateListener(
                BallAnimationListener(
                    owner = this@FloatBall,
                    view = view,
                    params = params,
                    startX = startX,
                    endX = targetX,
                    animator = this
                )
            )
        }
        anim.start()
        animator = anim
    }
}
