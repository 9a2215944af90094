/*
 * Maps a send-code Result onto the fragment's send state. Empty marks sending, Success starts a
 * fresh countdown and shows a sent toast, and Error clears sending and shows the error message.
 */
package com.dornenor.feature.auth

import android.widget.Toast
import com.dornenor.core.result.Result

/**
 * 请求状态处理
 */
internal fun PhoneLoginFragment.handleState(result: Result<*>) {
        when (result) {
            is Result.Empty -> {
                sending = true
                updateSendCodeButton()
            }

            is Result.Success<*> -> {
                sending = false
                // The previous timer is cancelled before a new one starts, so two countdowns never
                // run at once.
                countDownTimer?.cancel()
                canSendCode = true
                countDownTimer = CodeCountdownTimer(this).start()
                Toast.makeText(requireContext(), "验证码已发送", Toast.LENGTH_SHORT).show()
            }

            is Result.Error -> {
                sending = false
                updateSendCodeButton()
                Toast.makeText(requireContext(), result.message, Toast.LENGTH_SHORT).show()
            }
        }
    }
