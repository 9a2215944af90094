/*
 * Counts down 60 seconds in 1-second ticks, keeping the send-code button disabled and showing the
 * seconds left, then re-enables it with its prompt on finish.
 */
package com.dornenor.feature.auth

import android.os.CountDownTimer

class CodeCountdownTimer2(val activity: BindPhoneActivity) : CountDownTimer(60000L, 1000L) {
    override fun onFinish() {
        val flag = BindPhoneActivity.DEFAULT_CODE
        activity.binding.sendCodeText.isEnabled = true
        activity.binding.sendCodeText.text = "\u83b7\u53d6\u9a8c\u8bc1\u7801"
    }

    override fun onTick(millisUntilFinished: Long) {
        val flag = BindPhoneActivity.DEFAULT_CODE
        activity.binding.sendCodeText.isEnabled = false
        // Integer division truncates, so 59,400 ms shows as 59s.
        activity.binding.sendCodeText.text = "${millisUntilFinished / 1000}s"
    }
}
