/*
 * The game library and search screen as the program joins it: the catalogue's games by category
 * from the stand-in, a search answered by the server that lands in the saved history, a history
 * chip the server answers and a search nothing matches (the no-result state), an accelerate tap
 * without login that offers the login screen, a logged-in tap on a row's tag that opens the
 * detail screen to start, a row's 选择区服 whose choice adds the game to the speed list and opens
 * its detail screen, and the category sheet's close. Then the screen's rules: the
 * fallback chain to the flat game list, the 250 ms debounce, the hidden commands typed as a search
 * and the six-entry history.
 */
package com.dornenor.speedclient

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.core.event.AppEvent
import com.dornenor.core.preference.AppPreferences
import com.dornenor.feature.speed.SpeedSessionManager
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.idleUntil
import com.dornenor.testing.logIn
import com.dornenor.vpn.TunRuntimeSwitch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(AppTestRunner::class)
class GameLibraryActivityTest {
    @Before
    fun setUp() {
        // A fresh process: the first screen fetches even when a cache exists, and no session
        // expiry left by earlier tests is pending for the screen's base activity.
        GameLibraryActivity.needsRefresh = false
        AppEvent.clearStickyEvents()
    }

    private fun open(searchMode: Boolean): GameLibraryActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), GameLibraryActivity::class.java)
            .putExtra("search_mode", searchMode)
        return buildScreen(GameLibraryActivity::class.java, intent).setup().get()
    }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun RecyclerView.laidOut(): RecyclerView {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return this
    }

    private fun RecyclerView.texts(id: Int): List<String> =
        laidOut().let { (0 until childCount).map { getChildAt(it) }.sortedBy { getChildAdapterPosition(it) }.map { it.findViewById<TextView>(id).text.toString() } }

    @Test
    fun theLibraryListsTheCataloguesGamesByCategory() {
        val activity = open(searchMode = false)
        val tabs = activity.binding.categoryTabs
        idleUntil { (tabs.adapter?.itemCount ?: 0) > 0 }
        assertEquals("全部游戏", activity.binding.title.text.toString())
        // The stand-in's two game types, and the 全部 tab the screen adds for more than one.
        assertEquals(listOf("手游", "主机", "全部"), tabs.texts(R.id.nameText))
        assertEquals(listOf("星海竞技场", "幻域传说"), activity.binding.gameGrid.texts(R.id.tvName))
        tabs.getChildAt(1).performClick()
        idle(50)
        assertEquals(listOf("枪火前线", "极速狂飙"), activity.binding.gameGrid.texts(R.id.tvName))
        assertEquals("主机", activity.binding.categoryName.text.toString())
        assertEquals("· 2 款", activity.binding.gameCount.text.toString())

        // 全部分类 lists every category with its count in a sheet; a chip selects it and closes it.
        activity.binding.allCategories.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val chips = sheet.findViewById<ViewGroup>(R.id.flexbox)
        assertEquals(listOf("手游 (2)", "主机 (2)", "全部 (4)"), (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text.toString() })
        chips.getChildAt(2).performClick()
        idle(50)
        assertFalse(sheet.isShowing)
        assertEquals(4, activity.binding.gameGrid.adapter!!.itemCount)
        assertEquals("全部", activity.binding.categoryName.text.toString())
    }

    @Test
    fun theSelectedCategorysNameAndCountAreShownAboveItsGames() {
        val activity = open(searchMode = false)
        idleUntil { (activity.binding.categoryTabs.adapter?.itemCount ?: 0) > 0 }
        assertEquals(View.VISIBLE, activity.binding.categoryHeader.visibility)
        assertEquals("手游", activity.binding.categoryName.text.toString())
        assertEquals("· 2 款", activity.binding.gameCount.text.toString())
    }

    @Test
    fun aSearchTheServerAnswersShowsTheGameAndIsSavedInTheHistory() {
        val activity = open(searchMode = true)
        idleUntil { activity.binding.hotGrid.adapter!!.itemCount > 0 }
        // No name, description or id here holds the pinyin, so the server's search answers.
        activity.binding.searchInput.setText("jisu")
        activity.binding.searchButton.performClick()
        idleUntil { activity.binding.gameGrid.adapter!!.itemCount > 0 }
        assertEquals(listOf("极速狂飙"), activity.binding.gameGrid.texts(R.id.tvName))
        assertEquals("[\"jisu\"]", AppPreferences.getString("search_history"))
    }

    @Test
    fun aHistoryChipTheServerAnswersShowsItsGamesAndNoMatchShowsTheNoResultState() {
        AppPreferences.putString("search_history", "[\"jisu\"]")
        val activity = open(searchMode = true)
        idleUntil { activity.binding.hotGrid.adapter!!.itemCount > 0 }
        // Only the server knows the pinyin: the chip's search is answered there.
        activity.binding.historyChips.getChildAt(0).performClick()
        idleUntil { activity.binding.gameGrid.adapter!!.itemCount > 0 }
        assertEquals(listOf("极速狂飙"), activity.binding.gameGrid.texts(R.id.tvName))

        activity.binding.searchInput.setText("zzzz")
        idleUntil { activity.binding.messageText.visibility == View.VISIBLE && activity.binding.gameGrid.adapter!!.itemCount == 0 }
        assertEquals("未找到相关游戏", activity.binding.messageText.text.toString())
        assertEquals(View.GONE, activity.binding.contentPanel.visibility)
    }

    @Test
    fun accelerateWithoutLoginOffersTheLoginScreen() {
        val activity = open(searchMode = false)
        idleUntil { (activity.binding.categoryTabs.adapter?.itemCount ?: 0) > 0 }
        activity.binding.categoryTabs.laidOut().getChildAt(1).performClick()
        idle(50)
        // 枪火前线 starts without being installed, so its action button asks for acceleration.
        activity.binding.gameGrid.laidOut().getChildAt(0).findViewById<View>(R.id.tvAction).performClick()
        idle(50)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("登录后即可使用加速功能，是否立即登录？", dialog.findViewById<TextView>(R.id.tv_message).text.toString())
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        idle(50)
        assertEquals("com.dornenor.feature.auth.LoginActivity", shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aLoggedInTapOnARowsTagOpensTheDetailScreenToStart() {
        logIn("13800000096")
        val activity = open(searchMode = false)
        idleUntil { (activity.binding.categoryTabs.adapter?.itemCount ?: 0) > 0 }
        activity.binding.categoryTabs.laidOut().getChildAt(1).performClick()
        idle(50)
        // 枪火前线's 加速 tag (snackbar.a 6) runs the row's game action.
        activity.binding.gameGrid.laidOut().getChildAt(0).findViewById<View>(R.id.tvTag).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals("com.dornenor.feature.speed.GameDetailActivity", detail.component!!.className)
        assertTrue(detail.getBooleanExtra("auto_start_acceleration", false))
    }

    @Test
    fun aRowsAreaButtonAddsTheGameWithTheChosenAreaToTheSpeedList() {
        logIn("13800000097")
        val activity = open(searchMode = false)
        idleUntil { (activity.binding.categoryTabs.adapter?.itemCount ?: 0) > 0 }
        activity.binding.categoryTabs.laidOut().getChildAt(1).performClick()
        idle(50)
        // 枪火前线 has two areas: its row offers 选择区服, which opens the acceleration options.
        activity.binding.gameGrid.laidOut().getChildAt(0).findViewById<View>(R.id.btnAreaSelect).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<ViewGroup>(R.id.flexboxFirst).getChildAt(1).performClick()
        sheet.findViewById<View>(R.id.btnConfirm).performClick()

        assertEquals(listOf("1004" to "2"), SpeedSessionManager.getSessions().map { it.id to it.selectedAreaId })
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals("com.dornenor.feature.speed.GameDetailActivity", detail.component!!.className)
        assertEquals("2", detail.getStringExtra("selected_area_id"))
    }

    @Test
    fun theCategorySheetsCloseButtonLetsTheScreenForgetIt() {
        val activity = open(searchMode = false)
        idleUntil { (activity.binding.categoryTabs.adapter?.itemCount ?: 0) > 0 }
        activity.binding.allCategories.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertSame(sheet, activity.bottomSheetDialog)
        sheet.findViewById<View>(R.id.tvClose).performClick()
        idle(50)
        // The sheet's dismiss (DialogDismissListener 5) drops the screen's hold on it.
        assertFalse(sheet.isShowing)
        assertNull(activity.bottomSheetDialog)
    }

    @Test
    fun aLoggedOutAnswerFallsBackToTheFlatGameListUnderOneTab() {
        // A session the server doesn't know: both catalogue calls answer logged out, so the
        // screen takes the flat list (switchAllGame) as its one category.
        AppPreferences.saveSecureString(AppPreferences.KEY_SESSION_ID, "no-such-session")
        val activity = open(searchMode = false)
        // The expiry the first answer reports also sends the screen's forced reload (as a guest,
        // the categories), which races this chain: the flat list is the chain's own end.
        idleUntil { activity.binding.categoryTabs.texts(R.id.nameText) == listOf("全部游戏") }
        assertEquals(listOf("全部游戏"), activity.binding.categoryTabs.texts(R.id.nameText))
        assertEquals(5, activity.binding.gameGrid.adapter!!.itemCount)
    }

    @Test
    fun searchRulesDebounceCommandsAndTheSixEntryHistory() {
        val activity = open(searchMode = true)
        idleUntil { activity.binding.hotGrid.adapter!!.itemCount > 0 }
        val history = activity.binding.historyChips

        // Text that changes within 250 ms is never searched; only the last text is.
        activity.binding.searchInput.setText("幻域")
        idle(100)
        activity.binding.searchInput.setText("极速")
        // The debounced search may answer after a reload of the list restarts it: wait for it.
        idleUntil { activity.binding.gameGrid.adapter!!.itemCount > 0 }
        assertEquals(listOf("极速狂飙"), activity.binding.gameGrid.texts(R.id.tvName))
        assertEquals("[\"极速\"]", AppPreferences.getString("search_history"))

        // A command is matched on the whole text, runs, and stays out of the history.
        activity.binding.searchInput.setText("tun:new")
        activity.binding.searchButton.performClick()
        idle(50)
        assertTrue(TunRuntimeSwitch.useNewTun2Socks)
        assertEquals("tun2socks 已切换到新库 libylproxy_go.so，下次加速生效", activity.binding.messageText.text.toString())
        assertEquals("[\"极速\"]", AppPreferences.getString("search_history"))

        // Local hits (ids by prefix, names in part); the history keeps the six newest, newest first.
        for (query in listOf("1001", "1002", "星海", "幻域", "1003", "枪火")) {
            activity.binding.searchInput.setText(query)
            activity.binding.searchButton.performClick()
            idle(50)
        }
        activity.binding.searchInput.setText("")
        idle(300)
        assertEquals(listOf("枪火", "1003", "幻域", "星海", "1002", "1001"),
            (0 until history.childCount).map { (history.getChildAt(it) as TextView).text.toString() })

        // 清空 empties the chips and the saved list.
        activity.binding.clearHistory.performClick()
        assertEquals(0, history.childCount)
        assertEquals("[]", AppPreferences.getString("search_history"))
    }
}
