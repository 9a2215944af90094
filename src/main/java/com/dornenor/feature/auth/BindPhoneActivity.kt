/*
 * Bind-phone screen: the send button asks for an SMS code (ActivityClickDispatcher 1 ->
 * BindPhoneSendCodeTask), the verify button binds the number with that code
 * (FragmentClickDispatcher 1 -> BindPhoneTask). A bound number swaps the form view for
 * the result view and finishes the activity 1.5 seconds later through the main-thread handler.
 * verifying blocks repeat taps. onDestroy cancels the timer and clears every pending handler
 * message, so the delayed finish cannot run after destruction.
 */
package com.dornenor.feature.auth

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import com.dornenor.core.base.BaseActivity
import com.dornenor.feature.auth.databinding.ActivityBindPhoneBinding

/**
 * 绑定手机号 Activity。
 *
 * 验证绑定后展示结果视图，延迟后关闭页面。
 */
class BindPhoneActivity :
    BaseActivity<ActivityBindPhoneBinding>(ActivityBindPhoneBinding::inflate) {

    // ==================== 状态字段 ====================
    /** 验证码冷却倒计时 */
    internal var countDownTimer: CountDownTimer? = null
    /** 验证码是否已发送 */
    @JvmField var codeSent: Boolean = false
    /** 发送验证码中 */
    @JvmField var sending: Boolean = false
    /**
     * Set by a verify tap that passed the checks; BindPhoneTask clears it when the bind request
     * ends.
     */
    internal var verifying: Boolean = false
    /** Handler — onDestroy 时清除 pending callbacks */
    private val handler = Handler(Looper.getMainLooper())
    // ==================== 生命周期 ====================

    @Suppress("MagicNumber")
    override fun onDestroy() {
        // 取消 CountDownTimer，防止 Activity 销毁后仍触发回调
        countDownTimer?.cancel()
        sending = false
        // 清除 pending callbacks，防止销毁后仍执行延迟任务
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


    // ==================== 视图初始化 ====================

    override fun initView() {
        binding.bindPhoneClose.setOnClickListener { finish() }
        binding.bindSubmitText.setOnClickListener(FragmentClickDispatcher(1, this))
        binding.bindPhoneBack.setOnClickListener { binding.onBack() }
        binding.bindSendCodeText.setOnClickListener(ActivityClickDispatcher(1, this))
    }

    private fun ActivityBindPhoneBinding.onBack() {
        finish()
    }

    companion object {

        /**
         * 验证绑定后展示结果视图，1.5 秒后关闭页面。
         */
        internal fun showResultThenFinish(activity: BindPhoneActivity) {
            // Hides bindPhoneForm and shows bindPhoneSuccess, then posts finish on the activity's
            // handler. Example: a tap at t=0 finishes at t=1500 ms, unless onDestroy removes the
            // callback first.
            activity.binding.bindPhoneForm.visibility = View.GONE
            activity.binding.bindPhoneSuccess.visibility = View.VISIBLE
            activity.handler.postDelayed(
                { activity.finish() },
                1500L
            )
        }
    }
}
