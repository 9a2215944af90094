/*
 * Requests an SMS code for a phone number and updates ChangePhoneActivity's state from the result.
 * On success it restarts the countdown and disables binding.sendCodeText; on failure it shows the
 * message. The finally block always clears isSubmitting and re-enables binding.sendCodeText only
 * when no countdown is running and the activity is still alive.
 */
package com.dornenor.feature.mine

import android.widget.Toast
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator

class SendCodeCoroutine(
    private val phoneNumber: String,
    private val activity: ChangePhoneActivity
) {
    suspend operator fun invoke() {
        var success = false
        try {
            when (val result = ServiceLocator.authRepository().sendSmsCode(phoneNumber)) {
                is CallResult.Success -> {
                    Toast.makeText(activity, "验证码发送成功", Toast.LENGTH_SHORT).show()
                    success = true
                    // Any earlier timer is cancelled first, so two countdowns never run at once.
                    activity.countDownTimer?.cancel()
                    activity.isCounting = true
                    activity.binding.sendCodeText.isEnabled = false
                    activity.countDownTimer = VerifyCodeTimer(activity).start()
                }

                is CallResult.Failure -> Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show()
            }
        } finally {
            activity.isSubmitting = false
            if (!success && !activity.isCounting && !activity.isFinishing && !activity.isDestroyed) {
                activity.binding.sendCodeText.isEnabled = true
            }
        }
    }
}
