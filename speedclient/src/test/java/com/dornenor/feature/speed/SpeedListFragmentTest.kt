/*
 * The Speed tab as the program joins it: the games the user picked (kept by SpeedSessionManager)
 * are listed with the chosen area; with none picked it shows the "add game" prompt and the hot
 * games the CProxClient stand-in serves; a long press asks before removing a game, and confirming
 * removes it from the list and from the stored speed list; a hot game's accelerate button asks a
 * logged-out user to log in and a user without a package to recharge.
 */
package com.dornenor.feature.speed

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.model.Game
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.idleUntil
import com.dornenor.testing.logIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class SpeedListFragmentTest {
    private fun showSpeedTab(): View {
        val activity = buildScreen(FragmentActivity::class.java).setup().get()
        val fragment = SpeedListFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment.requireView()
    }

    private fun RecyclerView.texts(id: Int): List<String> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    private fun catalogueGame(): Game = runBlocking {
        (ServiceLocator.gameRepository().getGameInfo("", "1004", "") as CallResult.Success).value
    }

    @Test
    fun theSpeedTabListsTheSelectedGames() {
        val game = catalogueGame()
        val area = game.areas.last()
        SpeedSessionManager.cacheGameSelection(game, area.id, "1")

        val view = showSpeedTab()
        val list = view.findViewById<RecyclerView>(R.id.speedRecyclerView)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }

        assertEquals(listOf(game.name), list.texts(R.id.speedItemScore))
        assertTrue(list.texts(R.id.speedItemValue).single().contains(area.name))
        assertEquals("1", view.findViewById<TextView>(R.id.tvGameName).text.toString())
    }

    @Test
    fun anEmptySpeedTabOffersTheHotGamesAndARemovalIsConfirmedFirst() {
        val empty = showSpeedTab()
        val hot = empty.findViewById<RecyclerView>(R.id.speedHotRecyclerView)
        idleUntil { (hot.adapter?.itemCount ?: 0) > 0 }
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.speedScrollView).visibility)
        assertEquals(View.GONE, empty.findViewById<View>(R.id.speedContentLayout).visibility)
        assertTrue(hot.texts(R.id.speedItemScore).isNotEmpty())

        SpeedSessionManager.cacheGameSelection(catalogueGame(), "", "")
        val view = showSpeedTab()
        val list = view.findViewById<RecyclerView>(R.id.speedRecyclerView)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        list.texts(R.id.speedItemScore)
        list.getChildAt(0).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Nothing is removed until the dialog is confirmed.
        assertEquals(1, SpeedSessionManager.getSessions().size)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        idleUntil { SpeedSessionManager.getSessions().isEmpty() && list.adapter?.itemCount == 0 }

        assertEquals(0, SpeedSessionManager.getSessions().size)
        assertEquals(0, list.adapter?.itemCount)
    }

    @Test
    fun aHotGamesAccelerateButtonAsksForLoginThenForAPackage() {
        val view = showSpeedTab()
        val hot = view.findViewById<RecyclerView>(R.id.speedHotRecyclerView)
        idleUntil { (hot.adapter?.itemCount ?: 0) > 0 }
        hot.texts(R.id.speedItemScore)
        // The button runs snackbar.a 5: logged out, the login screen opens.
        hot.getChildAt(0).findViewById<View>(R.id.titleText).performClick()
        assertEquals("com.dornenor.feature.auth.LoginActivity", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)

        logIn("13800000095")
        hot.getChildAt(0).findViewById<View>(R.id.titleText).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("当前账号无套餐，需要充值后加速，是否去充值？", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_message).text.toString())
    }
}
