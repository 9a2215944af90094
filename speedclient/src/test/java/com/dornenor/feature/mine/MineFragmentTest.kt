/*
 * The Mine tab as the program joins it: logged out it offers login; after a login through the
 * CProxClient stand-in it shows the user's nickname (a new account's nickname is its phone
 * number) and the membership card says no plan is open; pulling to refresh fetches the user again
 * and stops the spinner. 开通 shows the purchase notice, whose 确定 opens the charge screen; on a
 * timed plan (time credited by the stand-in's watch record) 开通 and 激活码兑换 say in-app purchase is
 * not offered and open nothing.
 */
package com.dornenor.feature.mine

import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.idleUntil
import com.dornenor.testing.logIn
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dornenor.core.preference.AppPreferences
import com.dornenor.data.di.ServiceLocator
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.dornenor.ylsdk.CProxClient

@RunWith(AppTestRunner::class)
class MineFragmentTest {
    private fun showMineTab(): MineFragment {
        val activity = buildScreen(FragmentActivity::class.java).setup().get()
        val fragment = MineFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    @Test
    fun theMineTabShowsTheNicknameAfterLogin() {
        val loggedOut = showMineTab().requireView()
        assertEquals(View.VISIBLE, loggedOut.findViewById<View>(R.id.llLogin).visibility)
        assertEquals(View.GONE, loggedOut.findViewById<View>(R.id.llMemberContent).visibility)

        val phone = "13800000701"
        logIn(phone)

        val view = showMineTab().requireView()
        assertEquals(View.GONE, view.findViewById<View>(R.id.llLogin).visibility)
        assertEquals(phone, view.findViewById<TextView>(R.id.mineNicknameText).text.toString())
        assertEquals("会员：未开通", view.findViewById<TextView>(R.id.tvVipTitle).text.toString())
        assertEquals("开通", view.findViewById<TextView>(R.id.tvVipOpen).text.toString())
    }

    @Test
    fun pullingToRefreshFetchesTheUserAndStopsTheSpinner() {
        val phone = "13800000704"
        logIn(phone)
        val fragment = showMineTab()
        runBlocking { ServiceLocator.userRepository().modifyUserInfo(AppPreferences.getToken(), "", "", "下拉刷新") }

        // What the pull gesture does: the layout shows its spinner and calls the fragment's listener.
        val swipe = fragment.binding.swipeRefresh
        swipe.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

        idleUntil { !swipe.isRefreshing && fragment.binding.tvNickname.text.toString() == "下拉刷新" }
        assertEquals("下拉刷新", fragment.binding.tvNickname.text.toString())
        assertFalse(swipe.isRefreshing)
    }

    private fun tipShown(text: String): Boolean {
        val found = ArrayList<View>()
        ShadowDialog.getLatestDialog()?.window?.decorView?.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.isNotEmpty()
    }

    @Test
    fun aTimedPlanUserIsNotSentToTheChargeScreen() {
        val phone = "13800000714"
        logIn(phone)
        var fragment = showMineTab()
        fragment.binding.tvVipOpen.performClick()
        assertTrue(tipShown("购买须知"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals("com.dornenor.feature.payment.ChargeActivity",
            shadowOf(fragment.requireActivity()).nextStartedActivity.component?.className)

        // The account gets time (a timed plan, 免费时长) and logs in again.
        CProxClient.YuelunsetWatchRecord(AppPreferences.getToken())
        logIn(phone)
        fragment = showMineTab()
        fragment.binding.tvVipOpen.performClick()
        assertTrue(tipShown("当前套餐不支持 App 内购买，请前往官网购买"))
        ShadowDialog.getLatestDialog().dismiss()
        fragment.binding.llQuickRedeem.performClick()
        assertTrue(tipShown("当前套餐不支持 App 内购买，请前往官网购买"))
        assertEquals(null, shadowOf(fragment.requireActivity()).nextStartedActivity)
    }
}
