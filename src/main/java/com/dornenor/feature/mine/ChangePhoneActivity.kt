/*
 * Changes the account phone number in two steps: request an SMS code, then submit the number with
 * that code. getCode validates the number, asks UserService to send the code, reveals the code
 * field on the first success and starts a 60-second resend countdown. submitChange validates again
 * and calls UserService.changePhone. On success, showSuccessThenExit swaps the visible views and
 * finishes after a delay. The flags isSubmitting, isCounting and isCodeSent are read and written
 * on the main thread by the listeners, coroutines and timer callbacks, and onDestroy clears the
 * timer and handler.
 */
package com.dornenor.feature.mine

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dornenor.core.base.BaseActivity
import com.dornenor.feature.mine.databinding.ActivityChangePhoneBinding
import kotlinx.coroutines.launch

class ChangePhoneActivity : BaseActivity<ActivityChangePhoneBinding>(ActivityChangePhoneBinding::inflate) {

    private var countDownTimer: CountDownTimer? = null
    internal var isSubmitting = false
    private var isCounting = false
    private var isCodeSent = false

    private val handler = Handler(Looper.getMainLooper())

    companion object {
        // Accepts exactly 11 digits starting with 1, such as 13812345678; a leading +86 or inner
        // spaces fail because the whole string must match.
        internal val PHONE_PATTERN = Regex("^1\\d{10}$")
    }

    /**
     * Stops the timer and removes the pending delayed finish so neither runs after destruction;
     * clearing isCounting also makes any late onTick return early.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        isCounting = false
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun initView() {
        binding.changePhoneBack.setOnClickListener { finish() }
        
        binding.sendCodeText.setOnClickListener {
            if (isSubmitting) return@setOnClickListener
            // getCode clears isClickable until the send fails or the countdown ends, so this
            // blocks a second request during either.
            if (it.isClickable) {
                getCode()
            }
        }

        binding.submitText.setOnClickListener {
            submitChange()
        }
    }

    private fun getCode() {
        val phone = binding.newPhoneInput.text?.toString()?.trim() ?: ""
        if (!PHONE_PATTERN.matches(phone)) {
            ToastUtil.show("请输入有效的手机号")
            return
        }

        // Disabled before the coroutine starts so fast repeated taps can't send twice; only a
        // failed send or onFinish turns it back on.
        binding.sendCodeText.isClickable = false
        
        lifecycleScope.launch {
            // The result splits into a success flag and a nullable message; a null message falls
            // back to a generic failure toast.
            val (success, msg) = UserService.sendCode(phone, AuthCodePurpose.CHANGE_PHONE)
            if (!success) {
                ToastUtil.show(msg ?: "发送失败")
                binding.sendCodeText.isClickable = true
                return@launch
            }
            
            ToastUtil.show("验证码已发送")
            
            // 第一次点击时，显示验证码框
            if (!isCodeSent) {
                isCodeSent = true
                binding.codeInput.visibility = View.VISIBLE
            }
            
            startCountDown()
        }
    }

    private fun startCountDown() {
        isCounting = true
        // Cancels any earlier timer so only one at a time writes the label.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(60_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                if (isFinishing || isDestroyed || !isCounting) return
                // Whole seconds by truncation: 59,400 ms remaining shows "59s后重发".
                binding.sendCodeText.text = "${millisUntilFinished / 1_000}s后重发"
            }

            override fun onFinish() {
                // Reset before the lifecycle check so the flag stays accurate even when the views
                // are gone.
                isCounting = false
                if (isFinishing || isDestroyed) return
                binding.sendCodeText.text = "发送验证码"
                binding.sendCodeText.isClickable = true
            }
        }.start()
    }

    private fun submitChange() {
        if (isSubmitting) return

        val phone = binding.newPhoneInput.text?.toString()?.trim() ?: ""
        val code = binding.codeInput.text?.toString()?.trim() ?: ""

        if (!PHONE_PATTERN.matches(phone)) {
            ToastUtil.show("请输入有效的手机号")
            return
        }
        // Only the length is checked, so any four characters pass here.
        if (code.length != 4) {
            ToastUtil.show("请输入4位验证码")
            return
        }
        if (!isCodeSent) {
            ToastUtil.show("请先获取验证码")
            return
        }

        isSubmitting = true
        binding.submitText.isEnabled = false
        binding.submitText.text = "提交中..."

        lifecycleScope.launch {
            val result = UserService.changePhone(phone, code)
            
            // The button is restored on both success and failure, before the outcome is handled.
            isSubmitting = false
            binding.submitText.isEnabled = true
            binding.submitText.text = "提交"

            if (result.success) {
                showSuccessThenExit()
            } else {
                ToastUtil.show(result.message)
            }
        }
    }

    internal fun showSuccessThenExit() {
        binding.changePhoneForm.visibility = View.GONE
        binding.changePhoneSuccess.visibility = View.VISIBLE
        // Finishes 1.5 s after the success view appears; onDestroy removes this runnable, and the
        // check skips finishing twice.
        handler.postDelayed({
            if (!isFinishing && !isDestroyed) {
                finish()
            }
        }, 1_500)
    }
}
