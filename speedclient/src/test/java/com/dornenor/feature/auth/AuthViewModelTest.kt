/*
 * The login view model's send-code cooldown: after a code has gone out through the repositories to
 * the CProxClient stand-in (its log line shows it), a repeat request inside the 60 s cooldown sends
 * nothing. (The login itself is tested through the login screen, LoginActivityTest.)
 */
package com.dornenor.feature.auth

import android.os.Looper
import com.dornenor.core.result.CallResult
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(AppTestRunner::class)
class AuthViewModelTest {
    private fun codesFor(phone: String) =
        ShadowLog.getLogsForTag("CProxClient").filter { "code for $phone:" in it.msg }.map { it.msg.substringAfterLast(": ").trim() }

    @Test
    fun aSecondCodeRequestInsideTheCooldownSendsNothing() {
        val viewModel = AuthViewModel()
        val phone = "13800000401"
        viewModel.sendSms(phone)
        idleUntil { viewModel.loginResult.value is CallResult.Success<*> }
        assertEquals(CallResult.Success(true), viewModel.loginResult.value)
        assertEquals(1, codesFor(phone).size)

        viewModel.sendSms(phone)
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, codesFor(phone).size)
    }
}
