/*
 * The app-wide events as the program posts them: a login and a logout through the repositories and
 * the CProxClient stand-in make SessionManager post its events on AppEvent's one flow, and a
 * collector written against the other generation's names (LoggedOut, TokenRefreshed, NetworkLost)
 * receives those same posts.
 */
package com.dornenor.core.event

import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.smsCodeFor
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.session.SessionManager
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog

@RunWith(AppTestRunner::class)
class AppEventJobsTest {
    @Test
    fun loginAndLogoutReachTheCollectorsOfBothNames() = runBlocking {
        val seen = mutableListOf<String>()
        val collector = launch(Dispatchers.Unconfined, start = CoroutineStart.UNDISPATCHED) {
            AppEvent.readOnlyEvents.collect { event ->
                when (event) {
                    is AppEvent.LoggedOut -> seen += "login"
                    is AppEvent.TokenRefreshed -> seen += "logout"
                    is AppEvent.NetworkLost -> seen += "user"
                    else -> Unit
                }
            }
        }
        val auth = ServiceLocator.authRepository()
        val phone = "13800000701"
        assertTrue(auth.sendSmsCode(phone) is CallResult.Success)
        val code = smsCodeFor(phone)
        val login = (auth.login("1", phone, code, "1.0") as CallResult.Success).value
        SessionManager.saveLoginResult(login, "phone")
        assertEquals(listOf("login", "user"), seen)

        SessionManager.logout()
        assertEquals(listOf("login", "user", "logout", "user"), seen)

        AppEventBus.emit(AppEvent.NetworkLost)
        assertEquals("user", seen.last())
        collector.cancel()
    }
}
