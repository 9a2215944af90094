/*
 * The screen translation's sign step: the sign for an upload comes from the backend (the
 * CProxClient stand-in) for a live session, with the remaining quota; an unknown session gets the
 * backend's "log in again" message to show.
 */
package com.dornenor.feature.float_.translate

import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.smsCodeFor
import com.dornenor.core.preference.AppPreferences
import com.dornenor.data.di.ServiceLocator
import com.dornenor.core.result.CallResult
import com.dornenor.domain.session.SessionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog

@RunWith(AppTestRunner::class)
class YoudaoTranslateApiTest {
    @Test
    fun signComesFromTheBackendForALiveSessionOnly() = runBlocking {
        val api = YoudaoTranslateApi()
        val refused = api.requestSign("no-such-session", "1848", 1_700_000_000L, "salt-1", "aGVsbG8=")
        assertEquals(YoudaoTranslateApi.SignResult.Failure(YoudaoTranslateApi.ApiResult.ApiFailure("登录已过期，请重新登录")), refused)

        val auth = ServiceLocator.authRepository()
        val phone = "13800000021"
        assertTrue(auth.sendSmsCode(phone) is CallResult.Success)
        val code = smsCodeFor(phone)
        val login = (auth.login("1", phone, code, "1.0") as CallResult.Success).value
        SessionManager.saveLoginResult(login, "phone")
        val signed = api.requestSign(AppPreferences.getSessionId(), "1848", 1_700_000_000L, "salt-1", "aGVsbG8=")
        assertTrue(signed is YoudaoTranslateApi.SignResult.Ok)
        signed as YoudaoTranslateApi.SignResult.Ok
        assertEquals(64, signed.sign.length)
        assertEquals(0, signed.quota)
    }
}
