/*
 * Starts a code request for phone only when the fragment is neither sending nor counting down and
 * the cooldown is over. It marks the fragment as sending and refreshes the button, then rechecks
 * at the view model before handing off SendSmsCodeContinuation.
 */
package com.dornenor.feature.auth

import androidx.lifecycle.viewModelScope
import com.dornenor.core.result.CallResult

/**
 * 发送验证码动作类。
 *
 * 未在发送、未在倒计时且冷却结束时，标记发送中并由 ViewModel 发起请求。
 */
class SendCodeAction(val fragment: PhoneLoginFragment, val phone: String) :
    () -> Unit {

    override fun invoke() {
        if (!fragment.isSending && !fragment.isCountingDown && AuthViewModel.remainingCooldownMs(fragment.viewModel) <= 0) {
            fragment.isSending = true
            fragment.refreshSendCodeButton()
            val viewModel = fragment.viewModel
            if (AuthViewModel.remainingCooldownMs(viewModel) <= 0 && viewModel.mutableToastMessage.value !is CallResult.Empty) {
                // compareAndSet lets only one caller flip codeSendInFlight from false to true, so
                // overlapping taps start at most one request.
                if (viewModel.codeSendInFlight.compareAndSet(false, true)) {
                    // viewModel.scope is used when set, otherwise viewModelScope.
                    com.alipay.a.b.a.C(
                        viewModel.scope ?: viewModel.viewModelScope, null, 0,
                        SendSmsCodeContinuation(viewModel, phone, null), 3,
                    )
                }
            }
        }
    }
}
