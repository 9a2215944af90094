/*
 * The login screen's view model as the program joins it: sendSms goes through the repositories to
 * the CProxClient stand-in (the code is read from its log line, as a tester would), a repeat tap
 * inside the 60 s cooldown sends nothing, a wrong code is refused with the stand-in's message and
 * leaves the user logged out, and the right code saves the session.
 */
package com.dornenor.feature.auth

import android.content.Context
import android.os.Looper
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import launcher.AndroidKeyStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AuthViewModelTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun installHostParts() = AndroidKeyStoreProvider.install()
    }

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        AppPreferences.prefs = context.getSharedPreferences("dornenor_3_prefs", Context.MODE_PRIVATE)
    }

    /** Runs the main looper until [done] holds; the stand-in answers on the request threads. */
    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (done()) return
            Thread.sleep(25)
        }
    }

    private fun codesFor(phone: String) =
        ShadowLog.getLogsForTag("CProxClient").filter { "code for $phone:" in it.msg }.map { it.msg.substringAfterLast(": ").trim() }

    @Test
    fun smsCodeLoginSavesTheSessionAndAWrongCodeIsRefused() {
        val viewModel = AuthViewModel()
        val phone = "13800000401"
        viewModel.sendSms(phone)
        idleUntil { viewModel.loginResult.value is CallResult.Success<*> }
        assertEquals(CallResult.Success(true), viewModel.loginResult.value)
        val code = codesFor(phone).single()

        viewModel.sendSms(phone)
        idleUntil { false }
        assertEquals(1, codesFor(phone).size)

        viewModel.login(phone, if (code == "000000") "000001" else "000000", "1.0")
        idleUntil { viewModel.loginState.value is CallResult.Failure }
        assertEquals("验证码错误或已过期", (viewModel.loginState.value as CallResult.Failure).message)
        assertFalse(AppPreferences.isLoggedIn())

        viewModel.login(phone, code, "1.0")
        idleUntil { viewModel.loginState.value is CallResult.Success<*> }
        assertTrue(AppPreferences.isLoggedIn())
        assertEquals(phone, (viewModel.loginState.value as CallResult.Success).value.phone)
    }
}
