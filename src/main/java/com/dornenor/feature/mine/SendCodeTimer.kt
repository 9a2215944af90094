/*
 * Counts down 60 seconds on the verification-code button, disabling it and showing the whole
 * seconds left each second, then re-enables it with its original label.
 */
package com.dornenor.feature.mine

import android.os.CountDownTimer

class SendCodeTimer(private val activity: ChangePhoneActivity) : CountDownTimer(60000, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        activity.binding.submitText.isEnabled = false
        // Integer division truncates, so 59500 ms shows as 59s.
        activity.binding.submitText.text = "${millisUntilFinished / 1000}s"
    }
    override fun onFinish() {
        activity.binding.submitText.isEnabled = true
        activity.binding.submitText.text = "获取验证码"
    }
}
