/*
 * The speed client's data jobs as the program joins them: ServiceLocator's repositories call
 * ApiService, which goes through NativeRequestDispatcher and NativeBridge to the CProxClient
 * stand-in, and ResponseParser turns its answers into CallResults of the domain's types; logins
 * are saved by SessionManager into AppPreferences (session values encrypted with the key store).
 * SMS codes are read from the stand-in's log line, as a tester would.
 */
package com.dornenor.data.repository

import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.smsCodeFor
import com.dornenor.core.event.AppEvent
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.core.security.PrefsCipher
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.model.LoginResult
import com.dornenor.domain.session.SessionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog

/**
 * Every test logs in with a phone number that no other test here uses, and then drives one or more
 * repositories from ServiceLocator. It reads the results by casting to CallResult.Success or
 * CallResult.Failure, so an unexpected outcome fails with a ClassCastException.
 */
@RunWith(AppTestRunner::class)
class RepositoryJobsTest {
    /**
     * JUnit builds a new instance of this class for each test, so each test fetches its own auth
     * repository from ServiceLocator.
     */
    private val auth = ServiceLocator.authRepository()

    /**
     * The code has to be sent before login, because smsCodeFor reads the code that this send
     * produced. The Success cast throws if login is refused, and only a successful result is
     * handed to SessionManager.saveLoginResult with the "phone" tag.
     */
    private fun phoneLogin(phone: String): LoginResult = runBlocking {
        assertTrue(auth.sendSmsCode(phone) is CallResult.Success)
        val result = auth.login("1", phone, smsCodeFor(phone), "1.0")
        (result as CallResult.Success).value.also { SessionManager.saveLoginResult(it, "phone") }
    }

    @Test
    fun phoneLoginWithTheSmsCodeSavesTheSessionAndWrongInputIsRefused() = runBlocking {
        val login = phoneLogin("13800000001")
        assertTrue(login.sessionId.isNotBlank())
        // The saved session and user id read back through AppPreferences unchanged.
        assertEquals(login.sessionId, AppPreferences.getSessionId())
        assertEquals(login.userId, AppPreferences.userId())
        assertTrue(AppPreferences.isLoggedIn())

        assertTrue(auth.sendSmsCode("13800000002") is CallResult.Success)
        // This picks a code that is certain to differ from the real one. If the real code is
        // "000000" the test sends "000001"; otherwise it sends "000000".
        val wrongCode = if (smsCodeFor("13800000002") == "000000") "000001" else "000000"
        val wrong = auth.login("1", "13800000002", wrongCode, "1.0")
        assertEquals("验证码错误或已过期", (wrong as CallResult.Failure).message)
        // An empty phone is refused at the send step, before any login.
        assertTrue(auth.sendSmsCode("") is CallResult.Failure)
    }

    @Test
    fun accountLoginWithTheBoundPassword() = runBlocking {
        val phoneLogin = phoneLogin("13800000011")
        val bound = auth.bindUser(phoneLogin.sessionId, "1", phoneLogin.userId, "", "", "racer11", "secret11")
        assertTrue(bound is CallResult.Success)

        val login = auth.login("2", "racer11", "secret11", "1.0")
        assertEquals(phoneLogin.userId, (login as CallResult.Success).value.userId)
        // The same account with a wrong password gives a Failure, not a different user.
        assertTrue(auth.login("2", "racer11", "wrong", "1.0") is CallResult.Failure)
    }

    @Test
    fun catalogueAndGameDetailComeBackAsDomainGames() = runBlocking {
        val session = phoneLogin("13800000021").sessionId
        val games = ServiceLocator.gameRepository()
        val catalogue = (games.getAllGames(session, "") as CallResult.Success).value
        assertTrue(catalogue.listToken.isNotBlank())
        // first throws NoSuchElementException if the catalogue lacks game "1001", which fails the
        // test.
        val game = catalogue.games.first { it.id == "1001" }
        assertEquals("星海竞技场", game.name)
        assertTrue(catalogue.gameTypes.isNotEmpty())

        val detail = (games.getGameInfo(session, game.id, "") as CallResult.Success).value
        assertEquals(game.id, detail.id)
        assertEquals(game.name, detail.name)
        // Beyond the mapped fields, the detail also keeps the game's raw JSON.
        assertTrue(detail.rawGameInfoJson.isNotBlank())
    }

    @Test
    fun aRankedGamesSubtitleIsItsTypeAndNotItsDns() = runBlocking {
        // 幻域传说 heads rank 1; the catalogue lists it as 手游 with dns 127.0.0.1.
        val ranks = (ServiceLocator.gameRepository().getRankList("1") as CallResult.Success).value
        // Comparing name and subtitle as a Pair reports both values in a single failure message.
        assertEquals("幻域传说" to "手游", ranks.first().name to ranks.first().subtitle)
    }

    @Test
    fun anOrderIsCreatedAndChecksOutUnpaid() = runBlocking {
        val session = phoneLogin("13800000031").sessionId
        val payments = ServiceLocator.paymentRepository
        // first throws if the packet list is empty.
        val plan = (payments.getPacketList(session) as CallResult.Success).value.first()
        assertEquals("移动端套餐", plan.packageName)

        // The plan's price is passed twice, and the last argument is "9".
        val order = payments.createOrder(session, plan.packageId, plan.planId, plan.price, plan.price, "9")
        val created = (order as CallResult.Success).value
        assertTrue(created.orderCode.isNotBlank())
        // orEmpty turns a null aliPayInfo into "" so the assertion fails cleanly instead of
        // throwing.
        assertTrue(created.aliPayInfo.orEmpty().isNotBlank())

        // An order that was created but never paid is refused at checkout with the message
        // "订单未支付".
        assertEquals("订单未支付", (payments.checkOrder(session, created.orderCode) as CallResult.Failure).message)
    }

    @Test
    fun aCallWithAnEndedSessionExpiresTheSession() = runBlocking {
        val session = phoneLogin("13800000041").sessionId
        assertTrue(auth.logout(session) is CallResult.Success)
        // Logging out does not clear the locally saved session by itself.
        assertEquals(session, AppPreferences.getSessionId())

        val result = ServiceLocator.userRepository().getUserInfo(session)
        // Only the next call made with the ended session, answered with code -9, clears the
        // session.
        assertEquals(-9, (result as CallResult.Failure).code)
        assertEquals("", AppPreferences.getSessionId())
        assertFalse(AppPreferences.isLoggedIn())
        // The expiry is also recorded as a sticky event.
        assertTrue(AppEvent.StickyEventStore.getLastSessionExpired() != null)
    }

    @Test
    fun sessionValuesAreStoredEncryptedAndReadBackPlain() {
        val login = phoneLogin("13800000051")
        // The raw preference read bypasses AppPreferences' decryption and shows the stored form.
        val stored = AppPreferences.prefs.getString(AppPreferences.KEY_SESSION_ID, null)
        assertTrue(PrefsCipher.isEncrypted(stored))
        assertFalse(stored!!.contains(login.sessionId))
        assertEquals(login.sessionId, AppPreferences.getSessionId())
        assertEquals(login.listToken, AppPreferences.getListToken())
    }
}
