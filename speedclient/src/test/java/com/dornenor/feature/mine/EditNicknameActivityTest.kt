/*
 * The nickname editor: it starts with the current nickname, rejects a name with special
 * characters, and on save returns the new nickname to the screen that opened it.
 */
package com.dornenor.feature.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dornenor.core.preference.AppPreferences
import launcher.AndroidKeyStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EditNicknameActivityTest {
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

    @Test
    fun theNewNicknameIsReturned() {
        val intent = Intent(RuntimeEnvironment.getApplication(), EditNicknameActivity::class.java)
            .putExtra("extra_nickname", "老昵称")
        val activity = Robolectric.buildActivity(EditNicknameActivity::class.java, intent).setup().get()
        val binding = activity.binding
        assertEquals("老昵称", binding.b.text.toString())

        binding.b.setText("新昵称!")
        binding.d.performClick()
        assertFalse(activity.isFinishing)

        binding.b.setText("新昵称")
        binding.d.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("新昵称", shadowOf(activity).resultIntent.getStringExtra(ActivityParams.EXTRA_NEW_NICKNAME))
    }
}
