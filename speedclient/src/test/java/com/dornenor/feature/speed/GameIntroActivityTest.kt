/*
 * The game intro page as the program joins it: a leaderboard row opens it with its catalogue
 * game, which the page shows (name, type and install state, areas, download guide); a logged-in
 * user with a plan picks an area and "开始加速" opens the detail screen with that game and choice;
 * without login or plan, or with a game that must be installed first, the start button stops
 * at the matching prompt; share opens the sheet, whose save button puts the share card in the
 * gallery, whose copy button copies the summary and whose WeChat buttons reach the WeChat SDK.
 */
package com.dornenor.feature.speed

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.util.GameUtil
import com.dornenor.speedclient.RankActivity
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.idleUntil
import com.dornenor.testing.logIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class GameIntroActivityTest {
    @Before
    fun setUp() {
        // The app's start loads the catalogue into the memory cache before any screen lists games
        // (StartupPrefetcher -> GameLibraryCacheUpdater); so does each test, from an empty cache.
        MemoryCache.clear()
        MemoryCache.putGames(runBlocking { (ServiceLocator.gameRepository().getAllGames("", "") as CallResult.Success).value })
    }

    /** The plan the server reports for a user who bought one (a monthly package, not expired). */
    private fun giveActivePlan() = AppPreferences.saveCachedUserInfo("", "月卡", "1", true)

    /**
     * Opens the page with just the game id, as the refresh (logged in) fills it, or, as the
     * screens that list games do, with the catalogue game's snapshot as well.
     */
    private fun openIntro(gameId: String, withSnapshot: Boolean = false): GameIntroActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), GameIntroActivity::class.java).putExtra("game_id", gameId)
        if (withSnapshot) {
            val game = runBlocking { (ServiceLocator.gameRepository().getGameInfo("", gameId, "") as CallResult.Success).value }
            GameUtil.saveGameSnapshot(intent, game)
        }
        val activity = buildScreen(GameIntroActivity::class.java, intent).setup().get()
        idleUntil { activity.currentGame?.name?.let { it != "游戏详情" } == true }
        return activity
    }

    private fun GameIntroActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun GameIntroActivity.regionChips() =
        binding.llRegionChips.let { chips -> (0 until chips.childCount).map { chips.getChildAt(it) as TextView } }

    private fun latestDialogMessage() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_message).text.toString()

    @Test
    fun aLeaderboardRowOpensTheIntroPageOfItsGame() {
        val rank = buildScreen(RankActivity::class.java).setup().get()
        val list = rank.findViewById<RecyclerView>(com.dornenor.speedclient.R.id.rankList)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).performClick()

        val opened = shadowOf(rank).nextStartedActivity
        assertEquals(GameIntroActivity::class.java.name, opened.component!!.className)
        val intro = buildScreen(GameIntroActivity::class.java, opened).setup().get()
        assertEquals("幻域传说", intro.text(R.id.info_game_title))
        assertEquals("手游 · 本机未安装", intro.text(R.id.info_install_status))
        assertEquals(listOf("日本"), intro.regionChips().map { it.text.toString() })
        assertEquals("加速说明", intro.text(R.id.download_guide_title_text))
        assertEquals("开始加速", intro.text(R.id.tv_start_accelerate))
    }

    @Test
    fun startOpensGameDetailWithTheGameAndTheChosenArea() {
        logIn("13800000101")
        giveActivePlan()
        val intro = openIntro("1004")
        assertEquals("枪火前线", intro.text(R.id.info_game_title))
        assertEquals(listOf("香港", "日本"), intro.regionChips().map { it.text.toString() })

        intro.regionChips()[1].performClick()
        intro.binding.btnStartAccelerate.performClick()

        val opened = shadowOf(intro).nextStartedActivity
        assertEquals(GameDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("1004", opened.getStringExtra("game_id"))
        assertEquals("2", opened.getStringExtra("selected_area_id"))
        assertTrue(opened.getBooleanExtra("auto_start_acceleration", false))
        assertEquals("枪火前线", GameUtil.readGameSnapshot(opened)!!.name)
        assertEquals("2", AppPreferences.getAccelerationSelection("1004")!!.areaId)
    }

    @Test
    fun startStopsAtLoginThenPlanThenInstallPrompts() {
        val loggedOut = openIntro("1004", withSnapshot = true)
        loggedOut.binding.btnStartAccelerate.performClick()
        assertEquals("登录后即可使用加速功能，是否立即登录？", latestDialogMessage())

        logIn("13800000102")
        val noPlan = openIntro("1004", withSnapshot = true)
        noPlan.binding.btnStartAccelerate.performClick()
        assertEquals("当前账号无套餐，需要充值后加速，是否去充值？", latestDialogMessage())

        // 幻域传说 may only start installed: its download guide opens instead.
        giveActivePlan()
        val notInstalled = openIntro("1002", withSnapshot = true)
        notInstalled.binding.btnStartAccelerate.performClick()
        assertEquals("检测到本机未安装，为您打开下载指南", ShadowToast.getTextOfLatestToast())
        val guide = shadowOf(notInstalled).nextStartedActivity
        assertEquals("com.dornenor.speedclient.WebActivity", guide.component!!.className)
        assertTrue(guide.getStringExtra("url")!!.startsWith("https://www.main-site.example/"))
    }

    @Test
    fun shareOpensTheSheetThatSavesTheCardAndCopiesTheSummary() {
        logIn("13800000103")
        val intro = openIntro("1004")
        intro.binding.btnShare.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals("枪火前线", sheet.findViewById<TextView>(R.id.tv_share_game_name).text.toString())

        sheet.findViewById<View>(R.id.btn_share_save).performClick()
        assertEquals("图片已保存到系统相册", ShadowToast.getTextOfLatestToast())

        intro.binding.btnShare.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_share_copy).performClick()
        val clipboard = intro.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(intro.text(R.id.game_speed_summary), clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("已复制分享文案", ShadowToast.getTextOfLatestToast())

        // The WeChat buttons hand the card to the WeChat SDK, which finds no WeChat on this device.
        intro.binding.btnShare.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_share_wechat).performClick()
        assertEquals("分享失败，请检查微信是否可用", ShadowToast.getTextOfLatestToast())
        intro.binding.btnShare.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_share_moments).performClick()
        assertEquals("直接分享失败，请检查微信是否可用", ShadowToast.getTextOfLatestToast())
    }
}
