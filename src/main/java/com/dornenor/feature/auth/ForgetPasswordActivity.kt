/*
 * Forgot-password screen whose send button starts a 60-second CountDownTimer and sets sending.
 * Further send taps return early until onFinish clears sending. The delete action cancels the
 * timer and clears both flags, so a new send is allowed at once. Reset and back only finish the
 * activity. onDestroy cancels any live timer so its callback cannot fire after destruction.
 */
package com.dornenor.feature.auth

import android.os.CountDownTimer
import com.dornenor.core.base.BaseActivity
import com.dornenor.feature.auth.databinding.ActivityForgetPasswordBinding

/**
 * 忘记密码 Activity。
 *
 * 业务流程：发送验证码 → 输入验证码 → 设置新密码 → 确认重置
 */
class ForgetPasswordActivity :
    BaseActivity<ActivityForgetPasswordBinding>(ActivityForgetPasswordBinding::inflate) {

    // ==================== 状态字段 ====================
    /** 验证码冷却倒计时 */
    private var countDownTimer: CountDownTimer? = null
    /** 验证码是否已发送 */
    private var codeSent: Boolean = false
    /** 发送验证码中（冷却窗口阻止重复点击） */
    private var sending: Boolean = false
    private var verifying: Boolean = false
    private var resetting: Boolean = false

    // ==================== 生命周期 ====================

    @Suppress("MagicNumber")
    override fun onDestroy() {
        // 取消 CountDownTimer，防止 Activity 销毁后仍触发回调
        countDownTimer?.cancel()
        verifying = false
        super.onDestroy()
    }


    // ==================== 视图初始化 ====================

    override fun initView() {
        binding.e.setOnClickListener { binding.onSendCode() }
        binding.i.setOnClickListener { binding.onDeleteVerificationAction() }
        binding.f.setOnClickListener { finish() }
        binding.h.setOnClickListener { binding.onResetAction() }
        binding.g.setOnClickListener { binding.onBack() }
    }

    /** 发送验证码，冷却结束前忽略重复点击 */
    private fun ActivityForgetPasswordBinding.onSendCode() {
        // Example: a tap at 0 s sets sending. Taps at 10 s and 59 s return here. onFinish at 60 s
        // clears sending and allows the next tap.
        if (sending) return
        sending = true
        codeSent = true
        // Cancels any leftover timer before the reference is replaced, so at most one timer is
        // live.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(60_000L, 1_000L) {
            // Ticks do no work; only onFinish matters, because it releases the send lock.
            override fun onTick(millisUntilFinished: Long) = Unit

            override fun onFinish() {
                sending = false
            }
        }.start()
    }

    /** 清除验证码发送状态 */
    private fun ActivityForgetPasswordBinding.onDeleteVerificationAction() {
        // A cancelled timer never reaches onFinish, so sending must be cleared here directly.
        countDownTimer?.cancel()
        sending = false
        codeSent = false
    }

    /** 重置密码 */
    private fun ActivityForgetPasswordBinding.onResetAction() {
        finish()
    }

    /** 返回 */
    private fun ActivityForgetPasswordBinding.onBack() {
        finish()
    }

    companion object {
    }
}
