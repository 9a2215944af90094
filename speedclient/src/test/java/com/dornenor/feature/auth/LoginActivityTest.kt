/*
 * The login screen as the program joins it: the method chooser opens the phone page, "获取验证码"
 * goes through AuthViewModel and the repositories to the CProxClient stand-in (the code is read
 * from its log line, as a tester would), and "登录" with that code saves the session and closes the
 * screen; a wrong code leaves the user logged out with the stand-in's refusal shown. 本机号码一键登录
 * goes through LoginSubmitClick to the ShanYan stand-in, which has no one-key login here: the
 * screen says so, hides that entry and keeps the other two.
 */
package com.dornenor.feature.auth

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dornenor.core.preference.AppPreferences
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class LoginActivityTest {
    @Before
    fun setUp() {
        AppPreferences.setPrivacyConsentGranted(true)
    }

    /** Taps [view] once the screen's click throttle (600 ms of wall-clock time) has passed. */
    private fun tap(view: View) {
        Thread.sleep(650)
        shadowOf(Looper.getMainLooper()).idle()
        view.performClick()
    }

    private fun smsCodeFor(phone: String): String? =
        ShadowLog.getLogsForTag("CProxClient").lastOrNull { "code for $phone:" in it.msg }?.msg?.substringAfterLast(": ")?.trim()

    @Test
    fun phoneLoginWithTheSentCodeSavesTheSessionAndAWrongCodeIsRefused() {
        val activity = buildScreen(LoginActivity::class.java).setup().get()
        tap(activity.findViewById<TextView>(R.id.tvOther))
        idleUntil { activity.findViewById<EditText>(R.id.phoneInput) != null }

        val phone = "13800000201"
        activity.findViewById<EditText>(R.id.phoneInput).setText(phone)
        tap(activity.findViewById<TextView>(R.id.sendCodeText))
        idleUntil { smsCodeFor(phone) != null && ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast())
        val code = smsCodeFor(phone)!!

        val codeInput = activity.findViewById<EditText>(R.id.passwordInput)
        val login = activity.findViewById<TextView>(R.id.loginText)
        codeInput.setText(if (code == "000000") "000001" else "000000")
        tap(login)
        idleUntil { ShadowToast.getTextOfLatestToast() == "验证码错误或已过期" }
        assertFalse(AppPreferences.isLoggedIn())
        assertFalse(activity.isFinishing)

        codeInput.setText(code)
        tap(login)
        idleUntil { activity.isFinishing }
        assertTrue(AppPreferences.isLoggedIn())
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun oneKeyLoginReachesTheShanYanStandInAndFallsBackToTheOtherMethods() {
        val activity = buildScreen(LoginActivity::class.java).setup().get()
        val oneKeyRow = activity.findViewById<View>(R.id.firstLinearLayout)
        assertEquals(View.VISIBLE, oneKeyRow.visibility)

        tap(activity.findViewById(R.id.tvLocal))
        idleUntil { ShadowToast.getTextOfLatestToast() == "本机号码一键登录暂不可用，请改用其他方式登录" }
        assertEquals("本机号码一键登录暂不可用，请改用其他方式登录", ShadowToast.getTextOfLatestToast())
        assertEquals(false, OneKeyLoginHelper.sdkInitResult)
        assertEquals(View.GONE, oneKeyRow.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvOther).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvAccount).visibility)
        assertFalse(activity.isFinishing)
    }
}
