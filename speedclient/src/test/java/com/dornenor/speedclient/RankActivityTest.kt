/*
 * The leaderboard as the program joins it: one tab per rank type of the stand-in's config, and
 * the first tab lists that rank's games from the catalogue, in rank order, under their names.
 * The home screen's quick links 最新 / 最热 open the tab of that name, a row's area choice is saved
 * and starts the game, and a signed-in user's rank screen asks for the catalogue with the session.
 */
package com.dornenor.speedclient

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.feature.home.HomeFragment
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.idleUntil
import com.dornenor.testing.logIn
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(AppTestRunner::class)
class RankActivityTest {
    @Test
    fun theFirstRankTypeListsTheCataloguesGamesInRankOrder() {
        val activity = buildScreen(RankActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rankList)
        for (attempt in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if ((list.adapter?.itemCount ?: 0) > 0) break
            Thread.sleep(25)
        }
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("最热", "最新"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(4, list.adapter!!.itemCount)
        val first = list.getChildAt(0)
        assertEquals("1", first.findViewById<TextView>(R.id.o).text.toString())
        assertEquals("幻域传说", first.findViewById<TextView>(R.id.n).text.toString())
        assertEquals("极速狂飙", list.getChildAt(3).findViewById<TextView>(R.id.n).text.toString())
    }

    @Test
    fun theHomeScreensQuickLinksOpenTheRankTypeTheyName() {
        val home = buildScreen(FragmentActivity::class.java).setup().get()
        val fragment = HomeFragment()
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        for ((link, name) in listOf(R.id.ll_quick_new to "最新", R.id.ll_quick_rank to "最热")) {
            fragment.requireView().findViewById<View>(link).performClick()
            val tabs = buildScreen(RankActivity::class.java, shadowOf(home).nextStartedActivity).setup().get().findViewById<TabLayout>(R.id.tabLayout)
            idleUntil { tabs.tabCount > 0 }
            assertEquals(name, tabs.getTabAt(tabs.selectedTabPosition)!!.text.toString())
        }
    }

    @Test
    fun aRowsAreaChoiceIsSavedAndStartsTheGame() {
        logIn("13800000973")
        val activity = buildScreen(RankActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rankList)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // 枪火前线 has two areas: its row offers 选择区服; a tap on it (touch, as a finger) opens the options.
        val row = list.getChildAt(2)
        val area = row.findViewById<TextView>(R.id.h)
        assertEquals("选择区服", area.text.toString())
        var x = area.width / 2f
        var y = area.height / 2f
        var v: View = area
        while (v !== row) { x += v.left; y += v.top; v = v.parent as View }
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
        val options = ShadowDialog.getLatestDialog()
        // The second area (日本) is picked and confirmed.
        (options.findViewById<ViewGroup>(R.id.flexboxFirst)).getChildAt(1).performClick()
        options.findViewById<View>(R.id.btnConfirm).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals("com.dornenor.feature.speed.GameDetailActivity", detail.component?.className)
        assertTrue(detail.getBooleanExtra("auto_start_acceleration", false))
        assertEquals("2", AppPreferences.getGameSelection(detail.getStringExtra("game_id")!!)?.areaId)
        assertEquals("2", detail.getStringExtra("selected_area_id"))
    }

    @Test
    fun aSignedInUsersRankScreenLoadsTheCatalogueWithTheSession() {
        logIn("13800000971")
        MemoryCache.clear()
        val list = buildScreen(RankActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rankList)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // Only the catalogue asked for with the session is kept for the other screens.
        assertTrue(MemoryCache.getGames().isNotEmpty())
    }
}
