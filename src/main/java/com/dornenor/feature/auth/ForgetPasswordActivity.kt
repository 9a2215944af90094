/*
 * Forgot-password screen. The send button checks the account and asks for a reset code
 * (ForgetPasswordSendCodeTask), which starts a 60-second ForgetPasswordTimer and sets verifying.
 * Further send taps return early until the request ends and the timer clears verifying. The
 * delete action cancels the timer and clears the flags, so a new send is allowed at once. Reset
 * (ForgetPasswordClickListener) sends the account, code and new password; close and back finish
 * the activity. onDestroy cancels any live timer so its callback cannot fire after destruction.
 */
package com.dornenor.feature.auth

import android.os.CountDownTimer
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.dornenor.core.base.BaseActivity
import com.dornenor.feature.auth.databinding.ActivityForgetPasswordBinding
import kotlinx.coroutines.launch

/**
 * 忘记密码 Activity。
 *
 * 业务流程：发送验证码 → 输入验证码 → 设置新密码 → 确认重置
 */
class ForgetPasswordActivity :
    BaseActivity<ActivityForgetPasswordBinding>(ActivityForgetPasswordBinding::inflate) {

    // ==================== 状态字段 ====================
    /** 验证码冷却倒计时 */
    internal var countDownTimer: CountDownTimer? = null
    /** 验证码是否已发送 */
    private var codeSent: Boolean = false
    /** 发送验证码中（请求进行中阻止重复点击） */
    @JvmField var sending: Boolean = false
    /** 冷却倒计时进行中 — set by ForgetPasswordSendCodeTask, cleared by ForgetPasswordTimer */
    @JvmField var verifying: Boolean = false
    internal var resetting: Boolean = false
    /** 新密码明文显示中 — flipped by the eye toggle (ActionClickListener 1) */
    internal var isCodeSent: Boolean = false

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
        binding.sendCodeText.setOnClickListener { binding.onSendCode() }
        binding.clearCodeText.setOnClickListener { binding.onDeleteVerificationAction() }
        binding.closeText.setOnClickListener(ForgetPasswordClickListener(this, 0))
        binding.resetPasswordButton.setOnClickListener(ForgetPasswordClickListener(this, 1))
        binding.backText.setOnClickListener { binding.onBack() }
        binding.ivNewPasswordSwitch.setOnClickListener(ActionClickListener(1, this))
    }

    /** 发送验证码，冷却结束前忽略重复点击 */
    private fun ActivityForgetPasswordBinding.onSendCode() {
        // Example: a tap at 0 s sets sending. Taps during the request and the 60 s countdown
        // return here; the timer's onFinish clears verifying and allows the next tap.
        if (sending || verifying) return
        when (val check = AccountValidator.validateAccount(accountInput.text.toString())) {
            is AccountValidationResult.Success -> {
                sending = true
                codeSent = true
                sendCodeText.isEnabled = false
                lifecycleScope.launch { ForgetPasswordSendCodeTask(check, this@ForgetPasswordActivity).sendCode() }
            }
            is AccountValidationResult.Error ->
                Toast.makeText(this@ForgetPasswordActivity, check.message, Toast.LENGTH_SHORT).show()
        }
    }

    /** 清除验证码发送状态 */
    private fun ActivityForgetPasswordBinding.onDeleteVerificationAction() {
        // A cancelled timer never reaches onFinish, so sending must be cleared here directly.
        countDownTimer?.cancel()
        sending = false
        verifying = false
        codeSent = false
        sendCodeText.isEnabled = true
        sendCodeText.text = "获取验证码"
    }

    /** 返回 */
    private fun ActivityForgetPasswordBinding.onBack() {
        finish()
    }

    companion object {
    }
}
