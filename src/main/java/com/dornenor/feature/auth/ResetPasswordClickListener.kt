/*
 * Serves the two buttons on the reset-password screen. Action 0 closes the activity. Any other
 * value checks the three trimmed fields and then launches resetPassword in the activity's
 * lifecycle scope.
 */
package com.dornenor.feature.auth

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * [ForgetPasswordActivity] 修改密码按钮的点击监听器。
 */
class ResetPasswordClickListener(
    private val activity: ForgetPasswordActivity,
    private val action: Int, // 0: back, else: save
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (action == 0) {
            activity.finish()
        } else {
            val binding = activity.binding!!
            val account = binding.firstEditText.text.toString().trim()
            val code = binding.secondEditText.text.toString().trim()
            val pass3 = binding.thirdEditText.text.toString().trim()
            // The checks run in field order and return at the first failure, so only one toast
            // shows. The account and the code only need to be non-empty.
            if (account.isEmpty()) {
                Toast.makeText(activity, "请输入手机号或邮箱", Toast.LENGTH_SHORT).show()
                return
            }
            if (code.isEmpty()) {
                Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show()
                return
            }
            // The length is counted after trimming, so "  abc12 " becomes "abc12", has 5
            // characters and is rejected.
            if (pass3.length < 6) {
                Toast.makeText(activity, "新密码至少 6 位", Toast.LENGTH_SHORT).show()
                return
            }
            activity.lifecycleScope.launch {
                resetPassword(account, activity, code, pass3)
            }
        }
    }
}
