/*
 * Job: the heartbeat of a running acceleration, woken by the anti-freeze alarm after the device
 * slept. The service runs PingRunnable for its session; AntiFreezeReceiver (declared in the
 * manifest) hands the alarm to the service, which wakes the heartbeat only once a beat is overdue.
 * The beat asks the native client (its stand-in here) about the session; a session the server has
 * ended answers "logout", and the heartbeat then expires the login, blocks reconnects and stops the
 * acceleration. The login goes through the real repositories and SessionManager.
 */
package com.dornenor.vpn

import android.content.Intent
import android.os.Looper
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.model.VpnState
import com.dornenor.domain.session.SessionManager
import com.dornenor.testing.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(AppTestRunner::class)
class PingRunnableTest {
    private val app = RuntimeEnvironment.getApplication()
    private var service: ServiceController<DorneNorVpnService>? = null

    @After
    fun tearDown() {
        service?.destroy()
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(800) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        assertTrue("condition not reached", condition())
    }

    private fun stopBroadcasts() = shadowOf(app).broadcastIntents.count {
        it.action == "com.dornenor.vpn.STATUS" && it.getIntExtra("vpnstatus", 0) == VpnState.STOP_SUCCESS.code &&
            it.getStringExtra("id") == "1001"
    }

    /** The device sleeps [minutes], then the anti-freeze alarm fires. */
    private fun alarmAfterSleeping(minutes: Long) {
        ShadowSystemClock.simulateDeepSleep(Duration.ofMinutes(minutes))
        app.sendBroadcast(Intent(app, AntiFreezeReceiver::class.java))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anOverdueHeartbeatAfterSleepStopsTheAccelerationOfASessionTheServerEnded() {
        val auth = ServiceLocator.authRepository()
        val sessionId = runBlocking {
            assertTrue(auth.sendSmsCode("13800000051") is CallResult.Success)
            val code = ShadowLog.getLogsForTag("CProxClient").last { "code for 13800000051:" in it.msg }
                .msg.substringAfterLast(": ").trim()
            val login = (auth.login("1", "13800000051", code, "1.0") as CallResult.Success).value
            SessionManager.saveLoginResult(login, "phone")
            login.sessionId
        }
        val lease = VpnManager.acquireAccelerationPreparation("1001")
        val gameInfo = GameInfo(processList = listOf("com.example.stararena"), serverHost = "127.0.0.1", serverPort = 7000)
        assertTrue(VpnManager.prepareAccelerationStart(lease.leaseToken, AccelerationStartRequest("1001", "1", "1", gameInfo)))
        assertTrue(VpnManager.startVpn(app, "1001", lease.leaseToken))
        service = Robolectric.buildService(DorneNorVpnService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // The heartbeat starts as the connected service starts it.
        service!!.get().initPingThread()

        // The server ends the session while the app still holds it.
        runBlocking { assertTrue(auth.logout(sessionId) is CallResult.Success) }

        // One minute in, no beat is due yet: the alarm leaves the heartbeat asleep.
        alarmAfterSleeping(1)
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(sessionId, AppPreferences.getSessionId())
        assertEquals(0, stopBroadcasts())

        // Five minutes in, the beat is overdue and runs at once.
        alarmAfterSleeping(4)
        waitFor { stopBroadcasts() > 0 }
        assertEquals("", AppPreferences.getSessionId())
        assertFalse(AppPreferences.isDesiredAccelerationActive())
        assertTrue(AppPreferences.isStartBlocked())
    }
}
