/*
 * Packs a family of deferred actions into one Runnable: the integer b_3 picks a branch in run, and
 * c and d_3 are cast to the two arguments that branch expects. The values are fixed at
 * construction, so whoever builds an instance must pair the selector with arguments of the
 * matching types, or the cast in run throws ClassCastException. Branches 0 to 5 and the final else
 * hand both arguments to a static call. The others act directly on floating toast views, capture
 * service listeners, the web and game detail screens and the splash ad.
 */
package androidx.browser.trusted

import android.animation.ObjectAnimator
import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator

import androidx.constraintlayout.motion.widget.ViewTransition
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.profileinstaller.ProfileInstallerInitializer

import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.tencent.bugly.common.looper.ILooperDispatchListener
import com.tencent.bugly.common.looper.LooperDispatchWatcher
import com.tencent.rmonitor.looper.meta.StackQueue
import com.tencent.rmonitor.looper.provider.StackQueueProvider
import com.dornenor.domain.model.Game
import com.dornenor.feature.float_.FloatToast
import com.dornenor.feature.float_.translate.CaptureService
import com.dornenor.feature.mine.DropWebActivity
import com.dornenor.feature.speed.GameDetailActivity
import com.dornenor.feature.speed.databinding.ActivityGameDetailBinding
import com.dornenor.speedclient.SplashActivity
import com.dornenor.vpn.hardbreak.HardBreakController

/**
 * Runnable that performs one of several posted actions, selected by [b_3].
 */
class j(val b_3: Int, val c: Any?, val d_3: Any?) : Runnable {
    /**
     * Runs exactly one branch per call and keeps no state in this object, so the same instance can
     * be posted again and repeats the same action.
     */
    override fun run() {
        when (b_3) {
            0 -> TrustedWebActivityServiceConnectionPool.a(
                c as TrustedWebActivityServiceConnectionPool,
                d_3 as Uri
            )

            1 -> ViewTransition.a(c as ViewTransition, d_3 as Array<View>)

            2 -> FragmentStrictMode.b(c as String, d_3 as Violation)

            3 -> ProfileInstallerInitializer.a(c as ProfileInstallerInitializer, d_3 as Context)

            4 -> LooperDispatchWatcher.Companion.c(c as Looper, d_3 as ILooperDispatchListener)

            5 -> StackQueueProvider.a(c as StackQueueProvider, d_3 as StackQueue)

            // Removes a floating toast view. removeView throws when the view is no longer
            // attached, so the failure is caught and passed on instead of escaping the posted
            // task. The shared currentView is cleared only if it still refers to this view, so a
            // newer toast that replaced it stays tracked.
            6 -> {
                val view = c as View
                val windowManager = d_3 as WindowManager
                try {
                    windowManager.removeView(view)
                } catch (e: Throwable) {
                    com.alipay.security.mobile.module.c.b.q(e)
                }
                if (FloatToast.currentView === view) {
                    FloatToast.currentView = null
                }
            }

            7 -> {
                val listener = c as CaptureService.Listener
                val reason = d_3 as String
                listener.onFailed(reason)
            }

            // Retries or abandons a pending capture request. If another instance has become the
            // active one, the request fails with "service_destroyed" and isCapturing is reset. If
            // this service is still active but its pendingListener now refers to a different
            // listener, nothing happens.
            8 -> {
                val service = c as CaptureService
                val listener = d_3 as CaptureService.Listener
                if (CaptureService.instance !== service) {
                    // This service is no longer the active instance.
                    if (service.pendingListener === listener) {
                        service.pendingListener = null
                    }
                    CaptureService.isCapturing.set(false)
                    listener.onFailed("service_destroyed")
                } else if (service.pendingListener === listener) {
                    service.requestCapture(listener, false)
                }
            }

            9 -> {
                val activity = c as DropWebActivity
                val uri = d_3 as Uri
                // The task can run after the screen has started closing, so the URI is handled
                // only while the activity is alive and its binding exists.
                if (!activity.isFinishing && !activity.isDestroyed && activity.binding != null) {
                    DropWebActivity.handleUri(activity, uri)
                }
            }

            10 -> {
                val binding = c as ActivityGameDetailBinding
                val activity = d_3 as GameDetailActivity
                // A width of zero means the container has not been laid out yet, so the whole
                // branch does nothing until a later run sees a real width.
                val width = binding.shimmerContainer.width
                if (width > 0) {
                    val f = width.toFloat()
                    // The shine is 36% of the container width but never below 58 pixels: a 400 px
                    // container gives 144, while a 100 px container gives 36, which is raised to
                    // 58.
                    var shineWidth = (0.36f * f).toInt()
                    if (shineWidth < 58) {
                        shineWidth = 58
                    }
                    val shine = binding.shimmerView
                    val layoutParams = shine.layoutParams
                    // Layout params are reassigned only on a real change, which avoids requesting
                    // a new layout each time this runs.
                    if (layoutParams.width != shineWidth) {
                        layoutParams.width = shineWidth
                        shine.layoutParams = layoutParams
                    }
                    val running = activity.shimmerAnimator
                    // Restart the sweep when it is not running or the container width changed.
                    if (!(running != null && running.isRunning) || activity.shimmerWidth != width) {
                        // The old animator is cancelled and the width recorded before a new one is
                        // built, so at most one sweep runs, and a later run with the same width
                        // leaves a running sweep alone.
                        activity.shimmerAnimator?.cancel()
                        activity.shimmerWidth = width
                        val start = -shineWidth.toFloat()
                        shine.translationX = start
                        // The shine starts fully left of the container and travels to its right
                        // edge. For width 400 it moves from -144 to 400 over 1150 ms at constant
                        // speed, and repeatCount -1 repeats it without end.
                        val animator = ObjectAnimator.ofFloat(shine, View.TRANSLATION_X, start, f)
                        animator.duration = 1150L
                        animator.repeatCount = -1
                        animator.interpolator = LinearInterpolator()
                        animator.start()
                        activity.shimmerAnimator = animator
                    }
                }
            }

            11 -> {
                val activity = c as GameDetailActivity
                val game = d_3 as Game
                activity.showGame(game, true)
            }

            // Handles a finished splash ad render, and isLoadingAd is cleared first whatever the
            // outcome.
            12 -> {
                val activity = c as SplashActivity
                val splashAd = d_3 as CSJSplashAd?
                activity.isLoadingAd = false
                val ready = splashAd?.mediationManager?.isReady
                com.blankj.utilcode.util.g.d(
                    "SplashActivity.splashAdListener.onSplashRenderSuccess hasAd=${splashAd != null} ready=$ready"
                )
                // When the ad may still be shown and no jump has happened, a null ad falls back to
                // the timer, while a real ad is stored, marked ready and shown through a handler
                // post. Otherwise the ad's mediation manager is destroyed because the ad will not
                // be used.
                if (activity.canShowAd() && !activity.hasJumped) {
                    if (splashAd == null) {
                        com.blankj.utilcode.util.g.d("SplashActivity.splashAdListener splashAd null -> startTimer")
                        activity.startTimer()
                    } else {
                        activity.splashAd = splashAd
                        activity.adReady = true
                        activity.handler.post(activity.showAdRunnable)
                    }
                } else {
                    splashAd?.mediationManager?.destroy()
                }
            }

            else -> HardBreakController.releaseNetworkCallback(
                c as HardBreakController,
                d_3 as ConnectivityManager.NetworkCallback
            )
        }
    }
}
