/*
 * Runs one send-code request and publishes its progress through mutableToastMessage, first Empty,
 * then the repository result or a Failure built from the exception.
 */
package com.dornenor.feature.auth

import com.dornenor.core.result.CallResult
import java.util.concurrent.CancellationException

internal suspend fun sendSmsCodeContinuation(viewModel: AuthViewModel, phone: String) {
    viewModel.mutableToastMessage.value = CallResult.Empty
    try {
        val result = viewModel.authRepository.sendSmsCode(phone)
        if (result is CallResult.Success) {
            // Only a successful send sets a new deadline, equal to the current elapsed time plus
            // cooldownMs. For example, 1000 + 60000 gives 61000.
            viewModel.mutableRemainingMs.value = viewModel.elapsedRealtimeMs() + viewModel.cooldownMs
        }
        viewModel.mutableToastMessage.value = result
    } catch (e: CancellationException) {
        viewModel.mutableToastMessage.value = null
        throw e
    } catch (e: Exception) {
        val fallbackMessage = "验证码发送失败，请稍后重试"
        val message = e.message ?: fallbackMessage
        viewModel.mutableToastMessage.value = CallResult.Failure(-1, message, e)
    } finally {
        // The in-flight flag is cleared on every exit path, including cancellation and failure.
        viewModel.codeSendInFlight.set(false)
    }
}
