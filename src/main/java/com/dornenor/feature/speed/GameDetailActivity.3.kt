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
    /**
     * Holds the percentage last written to the progress bar. setProgress updates it on every
     * frame, and applyProgressState compares it with the stage range.
     */
    private var retryCount2 = 0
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
        }
    }

    /**
     * Both object animators are cancelled before transforms are restored, so no running animation
     * overwrites scale 1, alpha 1 and zero translation. The outline is reapplied after the
     * background change.
     */
    fun resetDisplay() {
        binding?.p?.setImageDrawable(null)
        binding?.p?.visibility = View.GONE
        binding?.n?.visibility = View.GONE
        binding?.n?.rotation = 0f
        binding?.n?.alpha = 1f
        progressAnimator?.cancel()
        progressAnimator2?.cancel()
        progressValue = 0
        binding?.x?.apply {
            scaleX = 1f
            scaleY = 1f
            alpha = 1f
            setBackgroundResource(R.drawable.bg_bottom_action_idle)
            applyRoundedOutline(this)
        }
        binding?.j0?.apply {
            translationX = 0f
            alpha = 0f
            setLayerType(View.LAYER_TYPE_NONE, null)
            visibility = View.GONE
        }
        binding?.i0?.visibility = View.GONE
        binding?.g0?.setMode(AccelerationHeroRingView.RingState.IDLE)
    }

    /**
     * cancelTimers runs first so no pending timer rewrites the cleared text. Chart samples are
     * cleared and redrawn only when some exist. IDLE with zero latency leaves every signal bar
     * empty.
     */
    fun resetStats() {
        cancelTimers()
        binding?.c0?.text = "00:00:00"
        binding?.L?.text = "--"
        binding?.U?.text = "--"
        binding?.k0?.apply {
            setConnecting(false)
            if (samples.isNotEmpty()) {
                samples.clear()
                invalidate()
            }
        }
        binding?.J?.text = "--"
        binding?.J?.setTextColor(Color.parseColor("#8EA6BA"))
        updateHealthIndicators(VpnState.IDLE, 0, 0)
    }

    /**
     * Only non-blank ids are written. A blank value leaves any earlier extra in place, so a
     * selection cannot be cleared through this method.
     */
    fun saveSelection(areaId: String, accMethodId: String) {
        if (areaId.isNotBlank()) intent.putExtra("selected_area_id", areaId)
        if (accMethodId.isNotBlank()) intent.putExtra("selected_acc_method_id", accMethodId)
    }

    fun updateActionButton(state: VpnState) {
        val label = when (state) {
            VpnState.CONNECTED -> "停止加速"
            VpnState.CONNECTING -> "取消加速"
            VpnState.STOP_WAITING -> "正在停止"
            else -> "一键加速"
        }
        // binding!! throws if the binding is null, unlike the other methods, which return early.
        val side = binding!!
        side.b.isEnabled = true
        side.b.alpha = if (state == VpnState.STOP_WAITING) 0.7f else 1f
        // CONNECTING and STOP_WAITING share the stop styling with CONNECTED, so an in-flight start
        // or stop also shows the stop look.
        val isStop = state == VpnState.CONNECTED || state == VpnState.CONNECTING || state == VpnState.STOP_WAITING
        side.b.setBackgroundResource(if (isStop) R.drawable.bg_action_stop else R.drawable.bg_action_start)
        side.b.setTextColor(if (isStop) Color.parseColor("#E2EEF7") else Color.parseColor("#051D26"))
        val text = if (isStop) {
            val icon = ContextCompat.getDrawable(this, R.drawable.ic_stop_power)
            if (icon == null) label else {
                // The icon edge is 9 dp, but never under 1 px. For example, density 2.75 gives 24
                // px.
                val size = (9 * resources.displayMetrics.density).toInt().coerceAtLeast(1)
                icon.setBounds(0, 0, size, size)
                // The first of the three spaces is replaced by the ImageSpan, and the other two
                // leave a gap before the label.
                SpannableString("   $label").apply {
                    // ALIGN_CENTER is only available from API 29, so older devices fall back to
                    // baseline alignment.
                    setSpan(ImageSpan(icon, if (Build.VERSION.SDK_INT >= 29) ImageSpan.ALIGN_CENTER else ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        } else label
        side.b.text = text
        val intent = gameLaunchIntent()
        // The launch button appears only when connected and gameLaunchIntent returns non-null.
        val showLaunch = state == VpnState.CONNECTED && intent != null
        side.f.visibility = if (showLaunch) View.VISIBLE else View.GONE
        side.f.alpha = if (showLaunch) 1f else 0.5f
        val launchLp = side.f.layoutParams as LinearLayout.LayoutParams
        val actionLp = side.b.layoutParams as LinearLayout.LayoutParams
        // Weights 3.8:6.2 split the width left after the 10 dp gap. For example, a 1000 px row at
        // density 3 loses 30 px, leaving 970 px: about 368 px for the action button and 601 px for
        // launch.
        if (showLaunch) {
            actionLp.width = 0
            actionLp.weight = 3.8f
            actionLp.marginStart = 0
            actionLp.marginEnd = (10 * resources.displayMetrics.density).toInt()
            launchLp.width = 0
            launchLp.weight = 6.2f
            launchLp.marginStart = 0
            launchLp.marginEnd = 0
        } else {
            // The action button fills the row. The launch params keep their weight, but the view
            // is GONE, so it takes no space.
            actionLp.width = ViewGroup.LayoutParams.MATCH_PARENT
            actionLp.weight = 0f
            actionLp.marginStart = 0
            actionLp.marginEnd = 0
            launchLp.width = 0
            launchLp.weight = 6.2f
            launchLp.marginStart = 0
            launchLp.marginEnd = 0
        }
        // Reassigning layoutParams requests a new layout; mutating the objects alone would not.
        side.f.layoutParams = launchLp
        side.b.layoutParams = actionLp
        applyProgressState(state)
    }

    fun applyProgressState(state: VpnState) {
        val current = binding ?: return
        // isStageActive chooses between the stage panel and the idle panel.
        val connected = isStageActive(state, pendingStep)
        current.A.visibility = if (connected) View.VISIBLE else View.GONE
        current.r.visibility = if (!connected) View.VISIBLE else View.GONE
        val handler = mainHandler
        val watchdog = permissionWatchdogRunnable
        val label = current.Y
        val hint = current.Z
        if (connected) {
            val stage = stageInfo(pendingStep)
            // Without stage info, the value comes from ai.onnxruntime.u.b(pendingStep), and min
            // and max both collapse to it.
            val realProgress = stage?.minProgress ?: ai.onnxruntime.u.b(pendingStep)
            hint.text = lastHint
            label.text = stage?.label ?: "进行中"
            val min = stage?.minProgress ?: realProgress
            val max = stage?.maxProgress ?: realProgress
            val last = retryCount2
            // Animates only when the last shown value lies outside the stage range. For a range of
            // 20..40, a last value of 10 animates to 20, while 30 jumps straight to 20.
            setProgress(realProgress, last < min || last > max)
            // The runnable is removed before any re-post so that only one watchdog chain runs.
            handler.removeCallbacks(watchdog)
            if (stage != null && interpolateProgress(stage) < stage.maxProgress) {
                handler.postDelayed(watchdog, stage.delayMillis)
            }
            return
        }
        // Stopping the watchdog keeps a late tick from overwriting the final 100 or 0.
        handler.removeCallbacks(watchdog)
        setProgress(if (state == VpnState.CONNECTED) 100 else 0, false)
        hint.text = lastHint
        label.text = if (state == VpnState.CONNECTED) "已完成" else "未开始"
    }

    fun updateChannelSummary(state: VpnState, label: String) {
        val current = binding ?: return
        // This view is hidden in every state; the summary text is written only when connected.
        current.u.visibility = View.GONE
        if (state != VpnState.CONNECTED) return
        val opName = OperatorDetector.displayName(label).trim()
        val label = if (opName.isNotEmpty()) "双通道加速已开启 · $opName" else "双通道加速已开启"
        // The carrier is read back from after the "·". With no operator name, the empty default
        // yields "双通道专线".
        val carrier = label.substringAfter("·", "").trim()
        val timer = current.e0.text?.toString()?.trim().orEmpty()
        // The e0 text gets the 节点 suffix unless it is blank or already the placeholder "加速节点".
        val latency = if (timer.isBlank() || timer == "加速节点") "" else "${timer}节点"
        val progress = buildList {
            add(if (carrier.isNotBlank()) "双通道·$carrier" else "双通道专线")
            if (latency.isNotBlank()) add(latency)
        }
        current.a0.setText(progress.joinToString(" · "))
    }

    fun updateRewardHint() {
        // One preference flag picks between the reward texts and the announcement texts, and shows
        // or hides v.
        val rewardAdEnabled = AppPreferences.isRewardAdEnabled()
        val done = binding!!
        done.v.visibility = if (rewardAdEnabled) View.VISIBLE else View.GONE
        val titleText = if (rewardAdEnabled) "看视频得时长" else "公告资讯"
        done.N.text = titleText
        val labelText = if (rewardAdEnabled) "观看广告视频可领取免费加速时长" else "查看最新活动与线路公告"
        done.M.text = labelText
    }

    fun setProgress(progress: Int, animate: Boolean) {
        val current = binding ?: return
        // Input is clamped to 0..100. Any running animator is cancelled so that two animations
        // never write retryCount2 at once.
        val target = progress.coerceIn(0, 100)
        valueAnimator?.cancel()
        if (!animate) {
            retryCount2 = target
            current.D.progress = target
            current.X.text = "$target%"
            return
        }
        // Starts from the last shown value. For example, going from 35 to 60 animates over 320 ms.
        val startValue = retryCount2.coerceIn(0, 100)
        val anim = ValueAnimator.ofInt(startValue, target).apply {
            duration = 320L
            addUpdateListener { anim ->
                val value = anim.animatedValue as Int
                retryCount2 = value
                current.D.progress = value
                current.X.text = "$value%"
            }
            start()
        }
        valueAnimator = anim
    }

    fun updateHealthIndicators(state: VpnState, latencyMs: Int, jitterMs: Int) {
        val current = binding ?: return
        // Non-positive latency while connected is treated as unknown and gets 7 bars. For example,
        // 50 ms gives 8 bars and 30 ms gives 9.
        val filledBars = when {
            state == VpnState.CONNECTED && latencyMs <= 0 -> 7
            state == VpnState.CONNECTED && latencyMs < 45 -> 9
            state == VpnState.CONNECTED && latencyMs < 80 -> 8
            state == VpnState.CONNECTED && latencyMs < 120 -> 6
            state == VpnState.CONNECTED -> 4
            state == VpnState.CONNECTING -> 4
            else -> 0
        }
        for (idx in 0 until current.w.childCount) {
            val child = current.w.getChildAt(idx)
            child.setBackgroundResource(
                when {
                    // Bars at index 6 and above use the warn drawable. So 8 bars show 6 full, 2
                    // warn and the rest empty.
                    idx >= filledBars -> R.drawable.bg_signal_empty
                    idx < 6 -> R.drawable.bg_signal_full
                    else -> R.drawable.bg_signal_warn
                }
            )
        }
        when {
            state == VpnState.CONNECTED -> {
                current.S.text = when {
                    // Latency of zero or below is labelled 极佳, the same as 1..59 ms.
                    latencyMs in 1..59 -> "高速专线健康度 · 极佳"
                    latencyMs <= 0 -> "高速专线健康度 · 极佳"
                    latencyMs < 120 -> "高速专线健康度 · 良好"
                    else -> "高速专线健康度 · 正常"
                }
                current.R.text = when {
                    // Jitter of 3 ms or less shows the low-jitter text. Otherwise, for example, 7
                    // shows ±7ms.
                    jitterMs <= 3 -> "实时抖动极低 · 双发护航"
                    else -> "实时抖动 ±${jitterMs}ms · 双发护航"
                }
                current.T.text = when {
                    latencyMs <= 0 -> "VIP 极稳"
                    latencyMs < 60 -> "VIP 极稳"
                    latencyMs < 120 -> "VIP 流畅"
                    else -> "VIP 护航"
                }
            }
            // T is not set outside CONNECTED, so it keeps its last text.
            state == VpnState.CONNECTING -> {
                current.S.text = "正在优选高速专线"
                current.R.text = "多路探测最低延迟节点"
            }
            else -> {
                current.S.text = "VIP 专线已就绪"
                current.R.text = "点击下方一键极速启动"
            }
        }
    }

    fun applyRoundedOutline(layout: FrameLayout) {
        // The corner radius is 15 dp, so density 2 gives 30 px. clipToOutline clips drawing to the
        // rounded shape.
        val radiusPx = resources.displayMetrics.density * 15f
        layout.outlineProvider = RoundCornerOutline(radiusPx)
        layout.clipToOutline = true
    }

    companion object {
        const val PERMISSION_REQUEST_CODE = 0
    }
}
