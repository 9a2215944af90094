/*
 * The runtime log viewer as the program joins it: it reads the log files RuntimeLogStore names
 * and shows the newest line first, the source tabs switch what it shows; a log longer than the
 * share read keeps only its tail, from the first whole line, and says so.
 */
package com.dornenor.feature.speed

import android.content.Context
import android.widget.TextView
import com.dornenor.core.logging.RuntimeLogStore
import com.dornenor.core.preference.AppPreferences
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.idleUntil
import launcher.AndroidKeyStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(AppTestRunner::class)
class RuntimeLogActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun installHostParts() = AndroidKeyStoreProvider.install()
    }

    @Before
    fun setUp() {
        AppPreferences.prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("dornenor_3_prefs", Context.MODE_PRIVATE)
    }

    @Test
    fun theViewerShowsTheRuntimeLogNewestFirstAndSwitchesSources() {
        val dir = RuntimeLogStore.getRuntimeLogDir(RuntimeEnvironment.getApplication())!!
        File(dir, "proxy_runtime.log").writeText("tunnel up\nping 42ms\n")
        File(dir, "domain.txt").writeText("game.example.invalid\n")

        val activity = buildScreen(RuntimeLogActivity::class.java).setup().get()
        val content = activity.findViewById<TextView>(R.id.tvLogContent)
        idleUntil { content.text.startsWith("ping") }
        assertEquals("ping 42ms\ntunnel up", content.text.toString())

        activity.findViewById<TextView>(R.id.tvDomainLog).performClick()
        assertEquals("game.example.invalid", content.text.toString())
    }

    @Test
    fun aLongLogKeepsItsTailFromTheFirstWholeLine() {
        val file = File.createTempFile("runtime", ".log")
        file.writeText("first line\nsecond line\nthird line\n")

        val tail = RuntimeLogActivity.readTailText(file, 20)

        // The last 20 bytes start inside "second line", so that partial line is dropped.
        assertEquals("third line\n\n...该来源已截取最后 0KB", tail)
        assertTrue(RuntimeLogActivity.readTailText(file, 1000).startsWith("third line\nsecond line\nfirst line"))
    }
}
