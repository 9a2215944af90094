/*
 * The phone-change screen as the program joins it: after a login through the CProxClient
 * stand-in, asking for a code for a valid new number sends it and shows the code field, and
 * submitting the 4-character code changes the number and shows the success view; a number that is
 * not 11 digits starting with 1 sends nothing.
 */
package com.dornenor.feature.mine

import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.logIn
import com.dornenor.testing.smsCodeFor
import android.os.Looper
import android.view.View
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(AppTestRunner::class)
class ChangePhoneActivityTest {
    @Test
    fun theNumberIsChangedWithTheCodeSent() {
        val phone = "13800000704"
        logIn(phone)
        val activity = buildScreen(ChangePhoneActivity::class.java).setup().get()
        val binding = activity.binding

        binding.newPhoneInput.setText("1380000070")
        binding.sendCodeText.performClick()
        assertEquals(View.GONE, binding.codeInput.visibility)

        val newPhone = "13800000705"
        binding.newPhoneInput.setText(newPhone)
        binding.sendCodeText.performClick()
        val deadline = System.currentTimeMillis() + 10_000
        while (binding.codeInput.visibility != View.VISIBLE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(View.VISIBLE, binding.codeInput.visibility)
        assertTrue(ShadowLog.getLogsForTag("CProxClient").any { "code for $newPhone:" in it.msg })

        binding.codeInput.setText(smsCodeFor(newPhone))
        binding.submitText.performClick()
        val changed = System.currentTimeMillis() + 10_000
        while (binding.changePhoneSuccess.visibility != View.VISIBLE && System.currentTimeMillis() < changed) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(View.VISIBLE, binding.changePhoneSuccess.visibility)
        val user = runBlocking { ServiceLocator.userRepository().getUserInfo(AppPreferences.getToken()) }
        assertEquals(newPhone, (user as CallResult.Success).value.phone)
    }
}
