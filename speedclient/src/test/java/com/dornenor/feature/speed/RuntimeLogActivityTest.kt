/*
 * The runtime log viewer as the program joins it: it reads the log files RuntimeLogStore names
 * and shows the newest line first, the source tabs switch what it shows; a log longer than the
 * share read keeps only its tail, from the first whole line, and says so. The game detail screen
 * shows its entry to the viewer once the hidden log command has switched the entry on. The hidden
 * command typed into the game search turns the native core's log on, and the viewer's core tab
 * shows what the core wrote.
 */
package com.dornenor.feature.speed

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.dornenor.core.logging.RuntimeLogStore
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.util.GameUtil
import com.dornenor.speedclient.GameLibraryActivity
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.idleUntil
import com.dornenor.vpn.NativeRuntimeLogController
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(AppTestRunner::class)
class RuntimeLogActivityTest {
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
    fun theLogCommandsEntryShowsOnTheDetailScreen() {
        Utils.init(RuntimeEnvironment.getApplication())
        // What the hidden command log:dornenor writes once the native log is on.
        AppPreferences.setLogEnabled(true)
        try {
            val game = runBlocking { (ServiceLocator.gameRepository().getGameInfo("", "1004", "") as CallResult.Success).value }
            val intent = Intent(RuntimeEnvironment.getApplication(), GameDetailActivity::class.java).putExtra("game_id", game.id)
            GameUtil.saveGameSnapshot(intent, game)
            val activity = buildScreen(GameDetailActivity::class.java, intent).setup().get()
            assertEquals(View.VISIBLE, activity.binding.runtimeLogEntry.visibility)
        } finally {
            AppPreferences.setLogEnabled(false)
        }
    }

    @Test
    fun theLogCommandTurnsTheCoresLogOnAndTheViewerShowsIt() {
        val app = RuntimeEnvironment.getApplication()
        // What DorneNorApp does at start: the log switch learns where the app keeps its logs.
        NativeRuntimeLogController.initialize(app)
        val coreLog = RuntimeLogStore.createLogFileSet(RuntimeLogStore.getRuntimeLogDir(app)!!).coreRuntime
        try {
            val library = buildScreen(GameLibraryActivity::class.java, Intent(app, GameLibraryActivity::class.java)
                .putExtra("search_mode", true)).setup().get()
            library.binding.searchInput.setText("log:dornenor")
            library.binding.searchButton.performClick()
            idleUntil { library.binding.messageText.text.isNotEmpty() }
            assertEquals("星桥运行日志模式已开启", library.binding.messageText.text.toString())

            val viewer = buildScreen(RuntimeLogActivity::class.java).setup().get()
            viewer.findViewById<TextView>(R.id.tvCoreLog).performClick()
            val content = viewer.findViewById<TextView>(R.id.tvLogContent)
            idleUntil { "dornenor_core" in content.text }
            assertTrue(content.text.contains("I dornenor_core: log level 2"))
        } finally {
            NativeRuntimeLogController.setEnabled(false)
            coreLog.delete()
        }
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
