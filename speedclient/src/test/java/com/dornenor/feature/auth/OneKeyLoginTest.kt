/*
 * One-key (flash) login as the login screen sends it: AuthViewModel.oneKeyLogin passes the token
 * and the client IP through AuthRepositoryImpl.flashLogin and ApiService to the CProxClient
 * stand-in's DornenorFlashlogin, which has no carrier service behind it and refuses; the refusal
 * comes back as the login state and no session is saved.
 */
package com.dornenor.feature.auth

import android.os.Looper
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.testing.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AppTestRunner::class)
class OneKeyLoginTest {
    @Test
    fun aOneKeyTokenReachesTheStandInAndIsRefused() {
        val viewModel = AuthViewModel()
        viewModel.oneKeyLogin("carrier-token-1", "")
        for (attempt in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (viewModel.loginState.value is CallResult.Failure) break
            Thread.sleep(25)
        }
        assertEquals("一键登录暂不可用，请使用验证码登录", (viewModel.loginState.value as CallResult.Failure).message)
        assertFalse(AppPreferences.isLoggedIn())
    }
}
