/*
 * Asks for an SMS code for the phone. On success it shows a toast and restarts the 60-second
 * countdown on the activity; on error it shows the message.
 */
package com.dornenor.feature.auth

import android.widget.Toast
import com.dornenor.core.result.Result
import com.dornenor.data.di.AppModule

class SendCodeCoroutine(val phone: String, val activity: BindPhoneActivity) {
    suspend operator fun invoke() {
        when (val value: Result = AppModule.aliPayRepository.sendSmsCode(phone)) {
            is Result.Success -> {
                Toast.makeText(activity, "\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f", Toast.LENGTH_SHORT).show()
                // Cancelling any running timer first keeps two countdowns from updating the button
                // when a code is resent.
                activity.countDownTimer?.cancel()
                activity.countDownTimer = CodeCountdownTimer2(activity).start()
            }
            is Result.Error -> Toast.makeText(activity, value.message, Toast.LENGTH_SHORT).show()
            else -> {}
        }
    }
}
