/*
 * Requests an SMS code for the bind-phone screen. On success it restarts the activity's countdown
 * with the send button disabled; on failure it shows the server message in a toast.
 */
package com.dornenor.feature.auth

import android.widget.Toast
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator

class BindPhoneSendCodeTask(private val phone: String, private val activity: BindPhoneActivity) {
    suspend fun run() {
        var sendSuccess = false
        try {
            val result = ServiceLocator.authRepository().sendSmsCode(phone)
            if (result is CallResult.Success) {
                Toast.makeText(activity, "验证码发送成功", Toast.LENGTH_SHORT).show()
                sendSuccess = true
                // Any running timer is cancelled first, so two countdowns never drive the button
                // at once.
                activity.countDownTimer?.cancel()
                activity.sending = true
                activity.binding.bindSendCodeText.isEnabled = false
                activity.countDownTimer = BindPhoneTimer(activity).start()
            } else if (result is CallResult.Failure) {
                Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show()
            }
        } finally {
            activity.codeSent = false
            // The button comes back only after a failed send, with no countdown running and the
            // activity still alive.
            if (!sendSuccess && !activity.sending && !activity.isFinishing && !activity.isDestroyed) {
                activity.binding.bindSendCodeText.isEnabled = true
            }
        }
    }
}
