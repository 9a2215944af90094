/*
 * Job: when a tunnel stops, the runtime logs go up through NativeBridge to the native client
 * (its stand-in here) for the logged-in session, but only while the runtime log switch is on.
 * The login goes through the real repositories and SessionManager, as in the app. The service's
 * stop hands the logs on.
 */
package com.dornenor.vpn

import com.dornenor.core.logging.RuntimeLogStore
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.session.SessionManager
import com.dornenor.testing.AppTestRunner
import com.dornenor.vpn.logging.RuntimeLogUploader
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(AppTestRunner::class)
class RuntimeLogUploaderTest {
    private fun uploadLines() = ShadowLog.getLogsForTag("DorneNorVPN").map { it.msg }.filter { it.startsWith("runtime log upload") }

    /** Logs in through the stand-in and leaves one runtime log in an emptied log directory. */
    private fun loggedInWithARuntimeLog(): File {
        val context = RuntimeEnvironment.getApplication()
        val auth = ServiceLocator.authRepository()
        runBlocking {
            assertTrue(auth.sendSmsCode("13800000031") is CallResult.Success)
            val code = ShadowLog.getLogsForTag("CProxClient").last { "code for 13800000031:" in it.msg }
                .msg.substringAfterLast(": ").trim()
            val login = auth.login("1", "13800000031", code, "1.0") as CallResult.Success
            SessionManager.saveLoginResult(login.value, "phone")
        }
        val directory = RuntimeLogStore.getRuntimeLogDir(context)!!
        // RuntimeLogStore caches its directory for the process, so logs written by earlier test
        // classes (the runtime log viewer's) may still be there: start from an empty directory.
        directory.listFiles()?.forEach { it.deleteRecursively() }
        File(directory, "proxy_runtime.log").writeText("tunnel stopped\n")
        return directory
    }

    private fun awaitUploadLine(): String {
        val deadline = System.currentTimeMillis() + 5000
        while (uploadLines().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        return uploadLines().single()
    }

    @Test
    fun stoppedTunnelUploadsTheLogsOnlyWhileTheRuntimeLogIsOn() {
        val context = RuntimeEnvironment.getApplication()
        val directory = loggedInWithARuntimeLog()
        // Switch off: nothing is queued.
        AppPreferences.setShowRuntimeLog(false)
        RuntimeLogUploader.uploadOnTunnelStopped(context)
        Thread.sleep(300)
        assertTrue(uploadLines().isEmpty())

        AppPreferences.setShowRuntimeLog(true)
        RuntimeLogUploader.uploadOnTunnelStopped(context)
        val line = awaitUploadLine()
        assertTrue(line, line.endsWith("rc=0"))
        // The staged combined file is removed after the upload; the source log stays.
        assertEquals(listOf("proxy_runtime.log"), directory.list()!!.sorted())
    }

    @Test
    fun theServiceUploadsTheLogsWhenItsTunnelStops() {
        loggedInWithARuntimeLog()
        AppPreferences.setShowRuntimeLog(true)
        val service = Robolectric.buildService(DorneNorVpnService::class.java).create()
        try {
            service.get().initiateAuthoritativeStop("user")
            val line = awaitUploadLine()
            assertTrue(line, line.endsWith("rc=0"))
        } finally {
            AppPreferences.setShowRuntimeLog(false)
            service.destroy()
        }
    }
}
