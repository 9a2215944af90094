/*
 * The feedback screen as the program joins it: its type chips come from the catalogue's config,
 * and a filled-in form is submitted through the repository to the CProxClient stand-in, which
 * stores it; the screen then returns the success result and closes.
 */
package com.dornenor.feature.mine

import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.smsCodeFor
import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.session.SessionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(AppTestRunner::class)
class FeedbackActivityTest {
    @Test
    fun feedbackIsSubmitted() {
        val phone = "13800000703"
        val auth = ServiceLocator.authRepository()
        // Logs in and loads the app config into MemoryCache before the screen is built, so the
        // type chip row can be checked after a single idle of the main looper.
        runBlocking {
            auth.sendSmsCode(phone)
            val code = smsCodeFor(phone)
            // The cast throws if login returns anything but Success, so a failed login stops the
            // test here and not at a later assertion.
            SessionManager.saveLoginResult((auth.login("1", phone, code, "1.0") as CallResult.Success).value, "phone")
            MemoryCache.appConfig = (ServiceLocator.configRepository().getNewConfig() as CallResult.Success).value
        }

        val controller = buildScreen(FeedbackActivity::class.java).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        val binding = activity.binding
        assertEquals("加速问题", (binding.llFeedbackTypes.getChildAt(0) as TextView).text.toString())

        binding.etContent.setText("进入游戏后延迟很高")
        binding.etContact.setText(phone)
        binding.btnSubmit.performClick()

        // Submission finishes off the main thread, so the loop alternates draining the main looper
        // and sleeping 20 ms for up to 10 seconds; on timeout it falls through and the isFinishing
        // assertion reports the failure.
        val deadline = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(activity.isFinishing)
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertTrue(result.resultIntent.getBooleanExtra("extra_feedback_success", false))
    }
}
