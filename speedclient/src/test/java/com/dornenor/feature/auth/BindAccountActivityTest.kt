/*
 * The bind-account screen as the program joins it: after a login through the CProxClient
 * stand-in, an account and password are bound, the success panel replaces the form, the cached
 * user carries the account, and the screen closes; empty fields send nothing.
 */
package com.dornenor.feature.auth

import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.idleUntil
import com.dornenor.testing.logIn
import android.view.View
import com.dornenor.domain.cache.MemoryCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class BindAccountActivityTest {
    @Test
    fun anAccountIsBound() {
        val phone = "13800000831"
        logIn(phone)
        val activity = buildScreen(BindAccountActivity::class.java).setup().get()
        val binding = activity.binding

        binding.bindAccountSubmit.performClick()
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast())
        binding.bindAccountInput.setText("player831")
        binding.bindAccountSubmit.performClick()
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.submitting)

        binding.bindPasswordInput.setText("secret831")
        binding.bindAccountSubmit.performClick()
        idleUntil { binding.bindAccountSuccess.visibility == View.VISIBLE }
        assertEquals(View.GONE, binding.bindAccountForm.visibility)
        assertEquals("player831", MemoryCache.user?.accountName)
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }
}
