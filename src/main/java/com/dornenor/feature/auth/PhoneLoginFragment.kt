/*
 * Phone-number login screen. The user confirms the agreement through LoginActivity's consent step,
 * requests an SMS code and then logs in with phone and code through AuthViewModel. Two flows drive
 * the UI. loginResult reports the code-send request and toggles the sending flag, and loginState
 * reports the login and toggles loggingIn, each followed by a button refresh. A successful send
 * starts a 60-second countdown whose timer takes over the send button through canSendCode, and a
 * successful login finishes the activity.
 */
package com.dornenor.feature.auth

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.dornenor.core.base.BaseFragment
import com.dornenor.core.extensions.collectFlow
import com.dornenor.core.extensions.setThrottledClick
import com.dornenor.core.result.CallResult
import com.dornenor.feature.auth.databinding.FragmentPhoneLoginBinding

class PhoneLoginFragment : BaseFragment<FragmentPhoneLoginBinding>(FragmentPhoneLoginBinding::inflate) {
    
    /**
     * Scoped to this fragment; sendSms and login go through it, and its two flows report their
     * progress back.
     */
    internal val viewModel: AuthViewModel by viewModels()
    /**
     * At most one timer is kept here; startCountdown cancels the previous one before creating
     * another.
     */
    internal var countDownTimer: android.os.CountDownTimer? = null
    internal var sending = false
    internal var loggingIn = false
    internal var canSendCode = false // 标记是否可以发送验证码
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 关闭按钮 - 关闭 PhoneLoginFragment
        binding.rlClose.setThrottledClick { parentFragmentManager.popBackStack() }
        
        // 返回 - 切换到账号密码登录
        binding.tvBack.setThrottledClick {
            (activity as? LoginActivity)?.openAccountLoginFragment()
        }
        
        // 不保存状态，每次进入页面都需要重新勾选协议同意复选框
        binding.checkBox.isChecked = false
        
        // 设置可点击的协议文本
        AgreementHelper.setAgreementText(this, binding.agreementText)
        
        // 获取验证码
        binding.sendCodeText.setThrottledClick {
            // Both actions go through the agreement check first, so neither a code request nor a
            // login starts before consent.
            requireAgreement { sendSmsCode() }
        }
        
        // 登录
        binding.loginText.setThrottledClick {
            requireAgreement { attemptLogin() }
        }
        
        // 订阅验证码发送结果
        collectFlow(viewModel.loginResult) { result ->
            when (result) {
                is CallResult.Empty -> {
                    // Empty is treated as the send being in flight: the button shows the sending
                    // text and is disabled until Success or Failure clears the flag.
                    sending = true
                    updateSendCodeButton()
                }
                is CallResult.Success -> {
                    sending = false
                    updateSendCodeButton()
                    // The Boolean payload tells whether the send was accepted; only true starts
                    // the countdown.
                    if (result.value) {
                        Toast.makeText(requireContext(), "验证码已发送", Toast.LENGTH_SHORT).show()
                        // 开始60秒倒计时
                        startCountdown(60)
                    } else {
                        Toast.makeText(requireContext(), "发送失败", Toast.LENGTH_SHORT).show()
                    }
                }
                is CallResult.Failure -> {
                    sending = false
                    updateSendCodeButton()
                    Toast.makeText(requireContext(), result.message, Toast.LENGTH_SHORT).show()
                }
                else -> Unit
            }
        }
        
        // 订阅登录结果
        collectFlow(viewModel.loginState) { state ->
            when (state) {
                is CallResult.Empty -> {
                    loggingIn = true
                    updateLoginButton()
                }
                is CallResult.Success -> {
                    loggingIn = false
                    updateLoginButton()
                    Toast.makeText(requireContext(), "登录成功", Toast.LENGTH_SHORT).show()
                    // Finishing the host activity ends the whole login flow after a successful
                    // login.
                    requireActivity().finish()
                }
                is CallResult.Failure -> {
                    loggingIn = false
                    updateLoginButton()
                    Toast.makeText(requireContext(), state.message, Toast.LENGTH_SHORT).show()
                }
                else -> Unit
            }
        }
    }
    
    /**
     * 校验协议复选框状态：已勾选时经 LoginActivity 校验后执行 [onSuccess]（没有 LoginActivity 时直接执行）；
     * 未勾选时经 LoginActivity 校验后勾选复选框再执行 [onSuccess]。
     */
    internal fun requireAgreement(onSuccess: () -> Unit) {
        if (binding.checkBox.isChecked) {
            (activity as? LoginActivity)?.runAfterConsent(onSuccess) ?: onSuccess()
        } else {
            (activity as? LoginActivity)?.runAfterConsent {
                // The box is ticked inside the callback handed to runAfterConsent, so it changes
                // together with onSuccess rather than before the consent step.
                binding.checkBox.isChecked = true
                onSuccess()
            }
        }
    }
    
    /** 调用后端发送短信验证码 */
    private fun sendSmsCode() {
        val username = binding.phoneInput.text.toString().trim()
        if (username.isEmpty()) {
            Toast.makeText(requireContext(), "请输入手机号", Toast.LENGTH_SHORT).show()
            return
        }
        
        // The empty check comes first, so an empty number is still reported while a send is
        // pending; other taps during a send are ignored.
        if (sending) return
        
        // 调用后端发送短信验证码
        viewModel.sendSms(username)
    }
    
    private fun startCountdown(to: Int) {
        // Cancelling first means a resend never leaves two timers writing to the same views.
        countDownTimer?.cancel()
        // 记录开始时间，用于计算剩余时间
        val start = System.currentTimeMillis() / 1000 // 转换为秒
        
        // 如果计时值是60（第一次发送或重新发送），显示60秒并开始倒计时
        if (to == 60) {
            // With canSendCode true, updateSendCodeButton returns early, so the timer alone drives
            // the send button for the next 60 seconds while it stays clickable for a resend.
            canSendCode = true
            binding.sendCodeText.isEnabled = true
            
            // 文案改为重新获取并切换文字颜色
            binding.sendCodeText.text = "重新获取验证码"
            binding.sendCodeText.setTextColor(resources.getColor(R.color.action_orange, null))
            
            // 清除倒计时显示
            binding.leftSubtitleTextView.text = null
            
            // 每秒更新倒计时
            countDownTimer = object : android.os.CountDownTimer(60_000, 1_000) {
                override fun onTick(ms: Long) {
                    val now = System.currentTimeMillis() / 1000
                    // 计算剩余时间：从60秒开始递减
                    val elapsed = (now - start).toInt()
                    val remaining = (60 - elapsed).coerceAtLeast(0)
                    // 显示倒计时（按钮保持可点击）
                    binding.leftSubtitleTextView.text = "重新获取（${remaining}秒）"
                    // 按钮保持可点击
                    binding.sendCodeText.isEnabled = true
                }
                
                override fun onFinish() {
                    // 可以重新发送验证码
                    binding.leftSubtitleTextView.text = null
                    // Because canSendCode is set again, the following updateSendCodeButton call
                    // returns at once and the timer's text stays.
                    canSendCode = true
                    binding.sendCodeText.isEnabled = true
                    updateSendCodeButton()
                }
            }.start()
        } else {
            // 其他情况：按钮禁用，仅更新文案
            canSendCode = false
            binding.sendCodeText.isEnabled = false
            updateSendCodeButton()
            
            countDownTimer = object : android.os.CountDownTimer(60_000, 1_000) {
                override fun onTick(ms: Long) {
                    val now = System.currentTimeMillis() / 1000 // 转换为秒
                    // This branch counts down from to in the button text itself; with to 45 and 5
                    // seconds elapsed it shows 40.
                    val remaining = (to - (now - start)).toInt().coerceAtLeast(0)
                    binding.sendCodeText.text = "重新获取验证码（${remaining}秒）"
                }
                
                override fun onFinish() {
                    binding.sendCodeText.text = "重新获取验证码"
                    canSendCode = true
                    binding.sendCodeText.isEnabled = true
                    updateSendCodeButton()
                }
            }.start()
        }
    }

    /**
     * Covers only the idle and sending states; once a countdown has set canSendCode, the button is
     * left untouched.
     */
    internal fun updateSendCodeButton() {
        if (canSendCode) {
            // 可以发送验证码时，由计时器控制按钮文字和状态
            return
        }
        binding.sendCodeText.isEnabled = !sending
        binding.sendCodeText.text = if (sending) "发送中..." else "获取验证码"
    }

    internal fun updateLoginButton() {
        // The button is disabled while a login is in flight, which blocks duplicate submissions.
        binding.loginText.isEnabled = !loggingIn
        binding.loginText.text = if (loggingIn) "登录中..." else "登录"
    }
    
    /** 校验输入并触发短信验证码登录流程 */
    private fun attemptLogin() {
        // Phone and code are trimmed. The login call also sends the app's version name, or an
        // empty string when there is none.
        val username = binding.phoneInput.text.toString().trim()
        val code = binding.passwordInput.text.toString().trim()
        
        // Phone is checked before code, so only the first missing field is reported.
        if (username.isEmpty()) {
            Toast.makeText(requireContext(), "请输入手机号", Toast.LENGTH_SHORT).show()
            return
        }
        
        if (code.isEmpty()) {
            Toast.makeText(requireContext(), "请输入验证码", Toast.LENGTH_SHORT).show()
            return
        }
        
        // 调用登录接口（使用验证码）
        viewModel.login(username, code, requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName ?: "")
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops the timer from updating this view after it is destroyed. Clearing
        // canSendCode lets a recreated view start with the button driven by the sending flag.
        countDownTimer?.cancel()
        canSendCode = false
    }
}
