/*
 * The nickname editor as the program joins it: opened from the personal-info screen with the
 * current nickname, it rejects a name with special characters, and on save sends the new name
 * through the user repository to the CProxClient stand-in, returns it, closes, and the
 * personal-info screen shows it when it comes back.
 */
package com.dornenor.feature.mine

import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.idleUntil
import com.dornenor.testing.logIn
import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class EditNicknameActivityTest {
    @Test
    fun theNewNicknameIsSavedAndShown() {
        val phone = "13800000811"
        logIn(phone)
        val info = buildScreen(PersonInfoActivity::class.java).setup()
        info.get().binding.layoutPersonalDetails.performClick()
        val opened = shadowOf(info.get()).nextStartedActivity
        val activity = buildScreen(EditNicknameActivity::class.java, opened).setup().get()
        val binding = activity.binding

        binding.nicknameInput.setText("新昵称!")
        binding.saveButton.performClick()
        assertFalse(activity.isFinishing)

        binding.nicknameInput.setText("新昵称")
        binding.saveButton.performClick()
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("新昵称", shadowOf(activity).resultIntent.getStringExtra(ActivityParams.EXTRA_NEW_NICKNAME))

        info.pause().resume()
        idleUntil { info.get().binding.tvNickname.text.toString() == "新昵称" }
        assertEquals("新昵称", info.get().binding.tvNickname.text.toString())
    }
}
