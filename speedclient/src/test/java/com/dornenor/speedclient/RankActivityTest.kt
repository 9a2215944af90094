/*
 * The leaderboard as the program joins it: one tab per rank type of the stand-in's config, and
 * the first tab lists that rank's games from the catalogue, in rank order, under their names.
 * The home screen's quick links open the tab their keyword names, and a signed-in user's rank
 * screen asks for the catalogue with the session.
 */
package com.dornenor.speedclient

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.session.SessionManager
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.idleUntil
import com.dornenor.testing.smsCodeFor
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
    fun theHomeScreensKeywordOpensTheRankTypeOfThatName() {
        val intent = Intent(RuntimeEnvironment.getApplication(), RankActivity::class.java)
            .putExtra("initial_rank_keyword", "新游榜")
        val tabs = buildScreen(RankActivity::class.java, intent).setup().get().findViewById<TabLayout>(R.id.tabLayout)
        idleUntil { tabs.tabCount > 0 }
        assertEquals("新游榜", tabs.getTabAt(tabs.selectedTabPosition)!!.text.toString())
    }

    @Test
    fun aSignedInUsersRankScreenLoadsTheCatalogueWithTheSession() {
        runBlocking {
            val auth = ServiceLocator.authRepository()
            auth.sendSmsCode("13800000971")
            SessionManager.saveLoginResult((auth.login("1", "13800000971", smsCodeFor("13800000971"), "1.0") as CallResult.Success).value, "phone")
        }
        MemoryCache.clear()
        val list = buildScreen(RankActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rankList)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // Only the catalogue asked for with the session is kept for the other screens.
        assertTrue(MemoryCache.getGames().isNotEmpty())
    }
}
