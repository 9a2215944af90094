/*
 * The settings screen as the program joins it: after a login through the CProxClient stand-in, the
 * logout row opens the confirmation sheet in its style, and confirming logs out through the repository, clears
 * the saved session and closes the screen; opening the screen fetches the user with the session; a
 * tap on the clear-cache dialog's 清除缓存 label clears the cache. A phone user is offered 绑定账号,
 * binds an account there and logs in with it on the login screen.
 */
package com.dornenor.feature.mine

import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.idleUntil
import com.dornenor.testing.logIn
import com.dornenor.testing.smsCodeFor
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.session.SessionManager
import com.dornenor.feature.auth.BindAccountActivity
import com.dornenor.feature.auth.LoginActivity
import com.dornenor.feature.auth.R as AuthR
import android.widget.CheckBox
import android.widget.EditText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class SettingsActivityTest {
    @Test
    fun logoutClearsTheSession() {
        val phone = "13800000702"
        logIn(phone)
        // A precondition: without a saved token, an empty token after logout would prove nothing.
        assertTrue(AppPreferences.getToken().isNotBlank())

        val activity = buildScreen(SettingsActivity::class.java).setup().get()
        // Runs the main-looper work queued while the screen was created before the logout row is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle()
        activity.binding.settingsLogoutButton.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        // The sheet's style (LogoutSheetDialog, a floating dialog window) under the number the code gives.
        assertTrue(sheet.context.obtainStyledAttributes(intArrayOf(android.R.attr.windowIsFloating)).getBoolean(0, false))
        // The sure button confirms the logout; the screen then finishes on the main looper.
        sheet.findViewById<android.view.View>(R.id.sure).performClick()

        // Logout goes through the repository asynchronously, so the loop alternates draining the
        // main looper and sleeping 20 ms for up to 10 seconds; on timeout the isFinishing
        // assertion fails.
        val deadline = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(activity.isFinishing)
        assertEquals("", AppPreferences.getToken())
    }

    @Test
    fun theScreenShowsTheUserFetchedWithTheSession() {
        val phone = "13800000703"
        val auth = ServiceLocator.authRepository()
        runBlocking {
            auth.sendSmsCode(phone)
            val code = smsCodeFor(phone)
            SessionManager.saveLoginResult((auth.login("1", phone, code, "1.0") as CallResult.Success).value, "phone")
            ServiceLocator.userRepository().modifyUserInfo(AppPreferences.getToken(), "", "", "设置页昵称")
        }

        val activity = buildScreen(SettingsActivity::class.java).setup().get()
        idleUntil { activity.binding.settingsNameText.text.toString() == "设置页昵称" }
        assertEquals("设置页昵称", activity.binding.settingsNameText.text.toString())
    }

    /**
     * Depth-first search in child-index order that returns the first TextView whose text equals
     * the given text exactly, or null if none matches.
     */
    private fun viewWithText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { viewWithText(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    @Test
    fun aTapOnTheClearCacheLabelClearsTheCache() {
        // A 4096-byte file in the cache directory makes the cache size non-zero, and its deletion
        // is what proves the cache was cleared.
        val cached = File(RuntimeEnvironment.getApplication().cacheDir, "settings-test.bin").apply { writeBytes(ByteArray(4096)) }
        val activity = buildScreen(SettingsActivity::class.java).setup().get()
        // A null size counts as 0, so this waits until the screen has computed the size and found
        // the file.
        idleUntil { (activity.cacheSizeBytes ?: 0L) > 0L }
        activity.binding.settingsClearCacheRow.performClick()
        val decor = ShadowDialog.getLatestDialog().window!!.decorView
        // Runs pending main-looper work before the label's position and size are read.
        shadowOf(Looper.getMainLooper()).idle()

        // A finger on the middle of the label, as the user taps it.
        val label = viewWithText(decor, "清除缓存")!!
        // The tap point is the label's centre in window coordinates: a label at x 100 with width
        // 200 is tapped at x 200.
        val at = IntArray(2).also { label.getLocationInWindow(it) }
        val x = at[0] + label.width / 2f
        val y = at[1] + label.height / 2f
        val downAt = SystemClock.uptimeMillis()
        // Down and up at the same point 50 ms apart, dispatched through the decor view, so the
        // touch reaches whichever view handles that point rather than calling performClick on the
        // label itself.
        decor.dispatchTouchEvent(MotionEvent.obtain(downAt, downAt, MotionEvent.ACTION_DOWN, x, y, 0))
        decor.dispatchTouchEvent(MotionEvent.obtain(downAt, downAt + 50, MotionEvent.ACTION_UP, x, y, 0))

        idleUntil { !cached.exists() }
        assertFalse(cached.exists())
    }

    @Test
    fun aPhoneUserBindsAnAccountFromSettingsAndLogsInWithIt() {
        val phone = "13800000713"
        logIn(phone)
        val phoneSession = AppPreferences.getToken()
        val settings = buildScreen(SettingsActivity::class.java).setup().get()
        // The bind row's visibility is checked only after the screen's user fetch job has
        // completed.
        idleUntil { settings.userInfoJob?.isCompleted == true }
        assertEquals(View.VISIBLE, settings.binding.settingsBindAccountRow.visibility)

        settings.binding.settingsBindAccountRow.performClick()
        // The bind screen is built from the intent that the row's click started.
        val bind = buildScreen(BindAccountActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        bind.binding.bindAccountInput.setText("player713")
        bind.binding.bindPasswordInput.setText("secret713")
        bind.binding.bindAccountSubmit.performClick()
        idleUntil { bind.isFinishing }

        val login = buildScreen(LoginActivity::class.java).setup().get()
        // Before each click it waits 650 ms of real time and drains the main looper, so successive
        // clicks on the login screen are spaced apart in wall-clock time.
        fun tap(view: View) { Thread.sleep(650); shadowOf(Looper.getMainLooper()).idle(); view.performClick() }
        tap(login.findViewById(AuthR.id.tvAccount))
        // Waits until the account form is in the view tree after switching to account login.
        idleUntil { login.findViewById<EditText>(AuthR.id.etUsername) != null }
        login.findViewById<EditText>(AuthR.id.etUsername).setText("player713")
        login.findViewById<EditText>(AuthR.id.etPassword).setText("secret713")
        login.findViewById<CheckBox>(AuthR.id.cbAgreements).isChecked = true
        tap(login.findViewById(AuthR.id.tvLogin))
        idleUntil { login.isFinishing }
        assertTrue(login.isFinishing)
        // A token other than the phone login's shows that a new session came from logging in with
        // the bound account.
        assertTrue(AppPreferences.getToken() != phoneSession)
    }
}
