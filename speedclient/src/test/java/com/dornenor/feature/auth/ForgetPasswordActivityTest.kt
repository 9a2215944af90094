/*
 * The forgot-password screen as the program joins it: for a phone that has an account at the
 * CProxClient stand-in, "获取验证码" asks for a reset code (read from the stand-in's log line),
 * and "重置密码" with that code and a new password resets it and closes the screen; an account
 * that is neither a phone nor an e-mail, and a new password under 6 characters, send nothing; after a
 * wrong code the reset button works again.
 */
package com.dornenor.feature.auth

import com.dornenor.data.di.ServiceLocator
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.idleUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class ForgetPasswordActivityTest {
    private fun logs(text: String) = ShadowLog.getLogsForTag("CProxClient").filter { text in it.msg }

    /** Registers [phone] with the stand-in (a login with its SMS code) and opens the screen. */
    private fun openForRegistered(phone: String): ForgetPasswordActivity {
        val auth = ServiceLocator.authRepository()
        runBlocking {
            auth.sendSmsCode(phone)
            auth.login("1", phone, logs("code for $phone:").last().msg.substringAfterLast(": ").trim(), "1.0")
        }
        return buildScreen(ForgetPasswordActivity::class.java).setup().get()
    }

    @Test
    fun aPasswordIsResetWithTheCodeSent() {
        val phone = "13800000841"
        val activity = openForRegistered(phone)
        val binding = activity.binding

        binding.accountInput.setText("abc")
        binding.sendCodeText.performClick()
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())

        binding.accountInput.setText(phone)
        binding.sendCodeText.performClick()
        idleUntil { logs("reset-password code for $phone:").isNotEmpty() && activity.verifying }
        assertFalse(binding.sendCodeText.isEnabled)

        binding.etValidCode.setText(logs("reset-password code for $phone:").last().msg.substringAfterLast(": ").trim())
        binding.etNewPassword.setText("12345")
        binding.resetPasswordButton.performClick()
        assertEquals("新密码至少 6 位", ShadowToast.getTextOfLatestToast())

        binding.etNewPassword.setText("newpass841")
        binding.resetPasswordButton.performClick()
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aWrongCodeLeavesTheResetForAnotherTry() {
        val phone = "13800000842"
        val activity = openForRegistered(phone)
        val binding = activity.binding
        binding.accountInput.setText(phone)
        binding.sendCodeText.performClick()
        idleUntil { logs("reset-password code for $phone:").isNotEmpty() && activity.verifying }
        binding.etNewPassword.setText("newpass842")

        binding.etValidCode.setText("wrong")
        binding.resetPasswordButton.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "验证码错误或已过期" && binding.resetPasswordButton.isEnabled }
        assertTrue(binding.resetPasswordButton.isEnabled)

        binding.etValidCode.setText(logs("reset-password code for $phone:").last().msg.substringAfterLast(": ").trim())
        binding.resetPasswordButton.performClick()
        idleUntil { activity.isFinishing }
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast())
    }
}
