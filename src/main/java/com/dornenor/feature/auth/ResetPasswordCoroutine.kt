/*
 * Sends the reset request through the repository and reports the result. Success shows a toast and
 * closes the activity, and failure shows the returned message. Afterwards the resetting flag is
 * always cleared.
 */
package com.dornenor.feature.auth

import android.widget.Toast
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.AppModule

/**
 * ForgetPasswordClickListener 的重置密码协程体。重置密码。
 */
suspend fun resetPassword(
    account: String,
    activity: ForgetPasswordActivity,
    code: String,
    newPassword: String
) {
    val loginRepository = AppModule.getAliPayRepository()
    // An account that matches the email pattern is sent as type "2". Anything else, such as a
    // phone number, is sent as type "1".
    val type = if (android.util.Patterns.EMAIL_ADDRESS.matcher(account).matches()) "2" else "1"
    when (val result = loginRepository.findPasswordModify(account, type, code, newPassword)) {
        is CallResult.Success -> {
            Toast.makeText(activity, "密码重置成功", Toast.LENGTH_SHORT).show()
            activity.finish()
        }

        is CallResult.Failure -> Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show()
        else -> Unit
    }
    // ForgetPasswordClickListener set these before the launch; a failed reset can be retried.
    activity.resetting = false
    if (!activity.isFinishing) activity.binding.resetPasswordButton.isEnabled = true
}
