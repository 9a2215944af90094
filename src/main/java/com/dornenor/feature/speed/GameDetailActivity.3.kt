/*
 * Drives the acceleration screen of a game detail view from the VPN state. updateActionButton
 * styles the main button and splits the row with a launch button, then calls applyProgressState.
 * applyProgressState either shows a stage progress panel, with a main-thread runnable stepping
 * progress toward the stage maximum, or shows a final 0 or 100. setProgress is the only writer of
 * the shown percentage, and it records that value in retryCount2. updateHealthIndicators turns
 * latency and jitter into signal bars and status text. resetDisplay and resetStats return views
 * and counters to idle.
 */
package com.dornenor.feature.speed

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.dornenor.core.base.BaseActivity
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.VpnState
import com.dornenor.feature.speed.databinding.ActivityGameDetailBinding
import com.dornenor.vpn.core.OperatorDetector

class GameDetailActivity : BaseActivity<ActivityGameDetailBinding>() {

    /**
     * A single main-looper handler is shared by the watchdog and stopTimeout, so removeCallbacks
     * on it cancels any pending progress tick.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val stopTimeout = StopTimeoutRunnable(mainHandler)
    private var vpnStartIssued = false
    private var isTimerRunning = false
    private var progressAnimator: ObjectAnimator? = null
    private var progressAnimator2: ObjectAnimator? = null
    private var progressValue = 0
    private var valueAnimator: ValueAnimator? = null
    private var stopRequested2 = false
    /**
     * Selects the stage passed to stageInfo, isStageActive and the fallback progress lookup.
     */
    private var pendingStep = 0
    private var activeStartAttempt: Long? = null
    private var attemptCounter = 0L
    private var lastHint: String? = null
    private var animating = false

    // Advances the current stage's progress and re-posts itself until the stage maximum is reached.
    private val permissionWatchdogRunnable = object : Runnable {
        // Each tick calls setProgress with animation, which cancels the previous animator, so a
        // stage delay shorter than 320 ms cuts each animation short.
        override fun run() {
            val stage = stageInfo(pendingStep) ?: return
            val next = interpolateProgress(stage)
            setProgress(next, true)
            if (next < stage.maxProgress) {
                mainHandler.postDelayed(this, stage.delayMillis)
            }
        binding?.heroIconSwitcher?.setImageDrawable(null)
        binding?.heroIconSwitcher?.visibility = View.GONE
        binding?.heroSpinner?.visibility = View.GONE
        binding?.heroSpinner?.rotation = 0f
        binding?.heroSpinner?.alpha = 1f
        progressAnimator?.cancel()
        progressAnimator2?.cancel()
        progressValue = 0
        binding?.heroCard?.apply {
        binding?.heroSweep?.apply {
        binding?.heroGlow?.visibility = View.GONE
        binding?.heroRing?.setMode(AccelerationHeroRingView.RingState.IDLE)
        binding?.c0?.text = "00:00:00"
        binding?.L?.text = "--"
        binding?.coreLineName?.text = "--"
        binding?.k0?.apply {
        binding?.J?.text = "--"
        binding?.J?.setTextColor(Color.parseColor("#8EA6BA"))
        // binding!! throws if the binding is null, unlike the other methods, which return early.
        val side = binding!!
        val intent = gameLaunchIntent()
        val current = binding ?: return
        // isStageActive chooses between the stage panel and the idle panel.
        val connected = isStageActive(state, pendingStep)
            val stage = stageInfo(pendingStep)
            // Without stage info, the value comes from ai.onnxruntime.u.b(pendingStep), and min
            // and max both collapse to it.
            val realProgress = stage?.minProgress ?: ai.onnxruntime.u.b(pendingStep)
            hint.text = lastHint
            label.text = stage?.label ?: "进行中"
            val min = stage?.minProgress ?: realProgress
                handler.postDelayed(watchdog, stage.delayMillis)
        val current = binding ?: return
        val done = binding!!
        val current = binding ?: return
        val current = binding ?: return
    companion object {
        const val PERMISSION_REQUEST_CODE = 0
    }
}
