/*
 * The Home tab as the program joins it: HomeFragment loads the catalogue through HomeViewModel and
 * the CProxClient stand-in and shows the first game type's games in the featured strip and the
 * second type's games in the recommendation grid; tapping a card of a game that needs no download
 * opens its game detail screen with the game's id.
 */
package com.dornenor.feature.home

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class HomeFragmentTest {
    private fun RecyclerView.texts(id: Int): List<String> {
        measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 4000, 4000)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    @Test
    fun homeShowsTheCatalogueGames() {
        val activity = buildScreen(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment()).commitNow()
        val view = activity.supportFragmentManager.fragments.single().requireView()
        val top = view.findViewById<RecyclerView>(R.id.category_recycler)
        val bottom = view.findViewById<RecyclerView>(R.id.banner_recycler)
        idleUntil { (top.adapter?.itemCount ?: 0) > 0 && (bottom.adapter?.itemCount ?: 0) > 0 }

        assertEquals(listOf("星海竞技场", "幻域传说"), top.texts(R.id.price_text))
        assertEquals(listOf("枪火前线", "极速狂飙"), bottom.texts(R.id.rating_text))

        bottom.getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.dornenor.feature.speed.GameDetailActivity", started.component?.className)
    }
}
