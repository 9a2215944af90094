/*
 * The bind-phone screen as the program joins it: after a login through the CProxClient stand-in,
 * "获取验证码" asks the stand-in for a code for the new number (read from its log line, as a
 * tester would), and "绑定" with that code binds the number, shows the result and closes; then
 * the input rules and a refused code.
 */
package com.dornenor.feature.auth

import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.idleUntil
import com.dornenor.testing.logIn
import com.dornenor.testing.smsCodeFor
import android.view.View
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class BindPhoneActivityTest {

    @Test
    fun aNewNumberIsBoundWithTheStandInsCode() {
        logIn("13800000801")
        val activity = buildScreen(BindPhoneActivity::class.java).setup().get()
        val binding = activity.binding

        val newPhone = "13800000802"
        binding.bindPhoneInput.setText(newPhone)
        binding.bindSendCodeText.performClick()
        idleUntil { ShadowLog.getLogsForTag("CProxClient").any { "code for $newPhone:" in it.msg } && !binding.bindSendCodeText.isEnabled }
        assertFalse(binding.bindSendCodeText.isEnabled)

        binding.bindCodeInput.setText(smsCodeFor(newPhone))
        binding.bindSubmitText.performClick()
        idleUntil { binding.bindPhoneSuccess.visibility == View.VISIBLE }
        assertEquals(View.GONE, binding.bindPhoneForm.visibility)
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        val user = runBlocking { ServiceLocator.userRepository().getUserInfo(AppPreferences.getToken()) }
        assertEquals(newPhone, (user as CallResult.Success).value.phone)
    }

    @Test
    fun badInputSendsNothingAndARefusedCodeLeavesTheForm() {
        logIn("13800000803")
        val activity = buildScreen(BindPhoneActivity::class.java).setup().get()
        val binding = activity.binding

        binding.bindPhoneInput.setText("2380000080")
        binding.bindSendCodeText.performClick()
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        assertTrue(binding.bindSendCodeText.isEnabled)

        binding.bindPhoneInput.setText("13800000804")
        binding.bindSubmitText.performClick()
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())

        binding.bindCodeInput.setText("0000")
        binding.bindSubmitText.performClick()
        idleUntil { binding.bindSubmitText.isEnabled && !activity.verifying }
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, binding.bindPhoneForm.visibility)
        assertFalse(activity.isFinishing)
    }
}
