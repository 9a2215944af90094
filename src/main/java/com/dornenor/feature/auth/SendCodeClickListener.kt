/*
 * Serves the send-code button. Action 0 reads the trimmed account and launches sendCode only if it
 * is non-empty. Every other action closes the activity.
 */
package com.dornenor.feature.auth

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * [ForgetPasswordActivity] 发送验证码按钮的点击监听器。
 */
class SendCodeClickListener(
    private val activity: ForgetPasswordActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val input = activity.binding!!.firstEditText.text.toString().trim()
                if (input.isEmpty()) {
                    Toast.makeText(activity, "请输入手机号或邮箱", Toast.LENGTH_SHORT).show()
                    return
                }
                // Because lifecycleScope is used, the send is cancelled if the activity is
                // destroyed.
                activity.lifecycleScope.launch {
                    sendCode(input, activity)
                }
            }
            else -> activity.finish()
        }
    }
}
