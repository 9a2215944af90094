/*
 * Asks the auth repository to send a reset code to a validated account and drives the send-code
 * button of ForgetPasswordActivity. On success it shows a toast, replaces any running countdown
 * with a new ForgetPasswordTimer and keeps the button disabled. On failure it shows the returned
 * message. The finally block always clears the activity's sending flag.
 */
package com.dornenor.feature.auth

import android.widget.Toast
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator

class ForgetPasswordSendCodeTask(
    private val v: com.dornenor.feature.auth.AccountValidationResult.Success,
    private val activity: com.dornenor.feature.auth.ForgetPasswordActivity
) {
    suspend fun sendCode() {
        // This stays false when the call fails or throws, and finally uses it to re-enable the
        // button.
        var codeSent = false
        try {
            var u = ServiceLocator.authRepository()
            var t = u.findPasswordSendCode(v.account, v.accountType)
            if (t is CallResult.Success) {
                Toast.makeText(activity, "验证码发送成功", Toast.LENGTH_SHORT).show()
                codeSent = true
                var n = activity.countDownTimer
                // The previous timer is cancelled before the field is overwritten, which stops two
                // countdowns from running at once.
                if (n != null) {
                    n.cancel()
                }
                activity.verifying = true
                activity.binding.sendCodeText.setEnabled(false)
                activity.countDownTimer = ForgetPasswordTimer(activity).start()
            } else if (t is CallResult.Failure) {
                Toast.makeText(activity, t.message, Toast.LENGTH_SHORT).show()
            }
        } finally {
            activity.sending = false
            // Re-enable the button unless the countdown has taken it over
            if (!codeSent && ((!activity.verifying && !activity.isFinishing()) && !activity.isDestroyed())) {
                activity.binding.sendCodeText.setEnabled(true)
            }
        }
    }
}
