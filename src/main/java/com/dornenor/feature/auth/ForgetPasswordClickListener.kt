/*
 * Serves two buttons of the reset-password screen, chosen by id: 0 closes the activity, and any
 * other id starts a reset. The reset path is skipped while isResetting is set. It then checks the
 * account text and needs a non-empty code and, after trimming, a new password of at least 6
 * characters. Only then does it set resetting, disable submit and launch resetPassword in the
 * activity's lifecycle scope.
 */
package com.dornenor.feature.auth

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class ForgetPasswordClickListener(private val activity: ForgetPasswordActivity, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (id) {
            0 -> {
                activity.finish()
            }
            else -> {
                if (activity.resetting) return
                when (val check = AccountValidator.validateAccount(activity.binding.accountInput.getText().toString())) {
                    is AccountValidationResult.Success -> {
                        val code = activity.binding.etValidCode.getText().toString().trim()
                        val newPsw = activity.binding.etNewPassword.getText().toString().trim()
                        if (code.isEmpty()) {
                            Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show()
                            return
                        }
                        if (newPsw.length < 6) { Toast.makeText(activity, "新密码至少 6 位", Toast.LENGTH_SHORT).show(); return }
                        // The flag and the disabled button are set before the launch, so a second
                        // tap cannot start a parallel reset.
                        activity.resetting = true
                        activity.binding.resetPasswordButton.isEnabled = false
                        activity.lifecycleScope.launch { resetPassword(check.account, activity, code, newPsw) }
                    }
                    is AccountValidationResult.Error -> {
                        Toast.makeText(activity, check.message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
