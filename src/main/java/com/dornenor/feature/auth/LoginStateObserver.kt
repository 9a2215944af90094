/*
 * Maps the send-code result onto the phone login fragment. Empty marks a send in progress. Success
 * starts the countdown from the view model's remainingMs and shows a toast. Failure toasts the
 * error message, and null only resets the button. A handled Success or Failure is then cleared
 * back to null.
 */
package com.dornenor.feature.auth

import android.widget.Toast
import com.dornenor.core.result.CallResult

internal class LoginStateObserver(
    private val fragment: PhoneLoginFragment,
) : (CallResult<Unit>?) -> Unit {
    override fun invoke(value: CallResult<Unit>?) {
        when (value) {
            is CallResult.Empty -> {
                fragment.isSending = true
                fragment.refreshSendCodeButton()
            }
            is CallResult.Success -> {
                fragment.isSending = false
                // remainingMs is read when Success arrives, and sendSmsCodeContinuation writes the
                // new deadline before it publishes Success, so this read sees the fresh deadline.
                fragment.startCountdown(fragment.viewModel.remainingMs.value)
                Toast.makeText(fragment.requireContext(), "验证码已发送", Toast.LENGTH_SHORT).show()
                clearSendResultIfIdle()
            }
            is CallResult.Failure -> {
                fragment.isSending = false
                fragment.refreshSendCodeButton()
                Toast.makeText(fragment.requireContext(), value.message, Toast.LENGTH_SHORT).show()
                clearSendResultIfIdle()
            }
            null -> {
                fragment.isSending = false
                fragment.refreshSendCodeButton()
            }
        }
    }

    // Resets the handled send result unless another send is still running.
    private fun clearSendResultIfIdle() {
        val viewModel = fragment.viewModel
        if (!viewModel.codeSendInFlight.get()) {
            val toastMessage = viewModel.mutableToastMessage
            // Even when the flag is already false, an Empty marker from a newly started send is
            // left alone and is not erased.
            if (toastMessage.value !is CallResult.Empty) {
                toastMessage.value = null
            }
        }
    }
}
