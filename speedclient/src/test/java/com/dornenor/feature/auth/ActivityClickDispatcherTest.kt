/*
 * ActivityClickDispatcher's branches on the real screens they serve that other tests do not
 * reach: the profile's phone row leads to binding a phone when the user has none and to changing
 * it otherwise (8), the crosshair overlay's close takes the crosshair off the screen (2), and the
 * close branches finish their screens (0, 7). Sending the bind-phone code (1) and picking Alipay
 * (10) run in BindPhoneActivityTest and ChargeActivityTest through their screens' buttons.
 */
package com.dornenor.feature.auth

import android.view.View
import com.dornenor.domain.model.User
import com.dornenor.feature.float_.crosshair.CrosshairConfigStore
import com.dornenor.feature.float_.crosshair.CrosshairOverlay
import com.dornenor.feature.mine.ChangePhoneActivity
import com.dornenor.feature.mine.FeedbackActivity
import com.dornenor.feature.mine.PersonInfoActivity
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class ActivityClickDispatcherTest {
    @Test
    fun thePhoneRowLeadsToBindingWithoutAPhoneAndToChangingWithOne() {
        val profile = buildScreen(PersonInfoActivity::class.java).setup().get()
        val row = ActivityClickDispatcher(8, profile)

        profile.currentUser = User(phone = "  ")
        row.onClick(View(profile))
        assertEquals("com.dornenor.feature.auth.BindPhoneActivity", shadowOf(profile).nextStartedActivity.component!!.className)

        profile.currentUser = User(phone = "13800000911")
        row.onClick(View(profile))
        assertEquals(ChangePhoneActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
    }

    @Test
    fun theCrosshairCloseAndTheCloseBranchesLeaveTheScreen() {
        val context = RuntimeEnvironment.getApplication()
        val overlay = CrosshairOverlay(context, CrosshairConfigStore(context)) { "global" }
        overlay.show()
        assertNotNull(overlay.crosshairView)
        ActivityClickDispatcher(2, overlay).onClick(View(context))
        assertNull(overlay.crosshairView)

        val bindAccount = buildScreen(BindAccountActivity::class.java).setup().get()
        ActivityClickDispatcher(0, bindAccount).onClick(View(bindAccount))
        assertTrue(bindAccount.isFinishing)
        val feedback = buildScreen(FeedbackActivity::class.java).setup().get()
        ActivityClickDispatcher(7, feedback).onClick(View(feedback))
        assertTrue(feedback.isFinishing)
    }
}
