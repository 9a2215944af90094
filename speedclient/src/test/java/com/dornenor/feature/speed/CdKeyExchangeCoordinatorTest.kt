/*
 * Redeeming a CD-key through the real coordinator, payment repository and the CProxClient stand-in:
 * a logged-in user's code reaches the server, which never accepts one, and the refusal comes back
 * as the screen's failure text; without a session or a code nothing is sent.
 */
package com.dornenor.feature.speed

import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.session.SessionManager
import com.dornenor.testing.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog

@RunWith(AppTestRunner::class)
class CdKeyExchangeCoordinatorTest {
    private val coordinator = CdKeyExchangeCoordinator(
        exchangeCall = { sessionId, code -> ServiceLocator.paymentRepository.receiveCdKey(sessionId, code) },
        fetchUserInfo = { sessionId -> ServiceLocator.userRepository().getUserInfo(sessionId) },
    )

    @Test
    fun aCdKeyIsRefusedAndNothingIsSentWithoutSessionOrCode() = runBlocking {
        assertEquals(SpeedLoadResult.Failed("请先登录后再兑换"), coordinator.exchange("ABC-123"))

        val auth = ServiceLocator.authRepository()
        val phone = "13800000077"
        assertTrue(auth.sendSmsCode(phone) is CallResult.Success)
        val code = ShadowLog.getLogsForTag("CProxClient").last { "code for $phone:" in it.msg }.msg
            .substringAfterLast(": ").trim()
        SessionManager.saveLoginResult((auth.login("1", phone, code, "1.0") as CallResult.Success).value, "phone")

        assertEquals(SpeedLoadResult.Idle, coordinator.exchange("   "))
        assertEquals(SpeedLoadResult.Failed("兑换码无效或已被使用"), coordinator.exchange("  ABC-123  "))
    }
}
