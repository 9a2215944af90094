/*
 * The home tab as the program shows it: HomeFragment in a host activity loads through HomeViewModel
 * and ServiceLocator's repositories from the CProxClient stand-in, and shows the catalogue's games in
 * the featured strip and the recommendation grid, and its ads in the banner pager.
 * Pending: it moves to src/test/java when HomeFragment enters the build (it waits for VpnManager
 * and AccelerationOptionsDialog); it passed with both stood in for.
 */
package com.dornenor.feature.home

import android.content.Context
import android.os.Looper
import java.time.Duration
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.core.preference.AppPreferences
import com.dornenor.feature.home.databinding.FragmentHomeBinding
import launcher.AndroidKeyStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun installHostParts() = AndroidKeyStoreProvider.install()
    }

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        AppPreferences.prefs = context.getSharedPreferences("dornenor_3_prefs", Context.MODE_PRIVATE)
    }

    /** The texts of the views with [id] in each laid-out row of [list]. */
    private fun texts(list: RecyclerView, id: Int): List<String> =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun homeTabShowsTheCatalogueGamesAndAds() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = HomeFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val deadline = System.currentTimeMillis() + 10_000
        val binding = fragment.binding
        while (System.currentTimeMillis() < deadline &&
            (binding.categoryRecycler.childCount == 0 || binding.refreshLayout.isRefreshing)
        ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }

        assertEquals(listOf("星海竞技场", "幻域传说"), texts(binding.categoryRecycler, R.id.price_text))
        assertEquals(listOf("枪火前线", "极速狂飙"), texts(binding.bannerRecycler, R.id.rating_text))
        val pager = binding.viewPagerBanner.getChildAt(0) as RecyclerView
        assertEquals(listOf("新人福利"), texts(pager, R.id.action_text))
    }
}
