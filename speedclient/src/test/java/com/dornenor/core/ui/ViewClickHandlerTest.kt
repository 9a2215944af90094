/*
 * ViewClickHandler's branches on the real screens they serve: a Speed-tab tool (9) leads to login
 * without a session and otherwise opens its link by kind (customer-service chat as given and
 * remembered, an own-site link with the session, a blank 兑换 entry as the redeem dialog, another
 * blank entry as a toast, a drop entry as the Twitch prompt); the charge screen's leave button (5)
 * drops the pending order and closes the screen; a library history keyword (10) is put into the
 * search field and searched at once.
 */
package com.dornenor.core.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dornenor.core.event.AppEvent
import com.dornenor.core.preference.AppPreferences
import com.dornenor.feature.payment.ChargeActivity
import com.dornenor.feature.payment.ChargeFragment
import com.dornenor.feature.speed.SpeedListFragment
import com.dornenor.feature.speed.ThumbnailState
import com.dornenor.feature.speed.ToolItem
import com.dornenor.speedclient.GameLibraryActivity
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.idleUntil
import com.dornenor.testing.logIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class ViewClickHandlerTest {
    @Test
    fun aSpeedTabToolOpensItsLinkByKindOnceLoggedIn() {
        val activity = buildScreen(FragmentActivity::class.java).setup().get()
        val fragment = SpeedListFragment()
        // The Speed tab is committed synchronously into a plain activity so its binding exists
        // before tools are bound.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        // With the session cleared, the first tool click has to take the login branch.
        AppPreferences.clearSession()
        val chat = "https://chat.partner-site.example/room/7"
        // The one customer-service tool becomes the header's first child.
        fragment.bindTools(ThumbnailState.REMOTE_READY, listOf(ToolItem("客服", "", chat)))
        // Without a session the click starts LoginActivity with auto-agree set instead of opening
        // the chat.
        fragment.binding.headerLayout.getChildAt(0).performClick()
        val login = shadowOf(activity).nextStartedActivity
        assertEquals("com.dornenor.feature.auth.LoginActivity", login.component!!.className)
        assertTrue(login.getBooleanExtra("extra_login_auto_agree", false))

        val phone = "13800000931"
        // After logIn the same child opens the chat link unchanged, titled by the tool's name, and
        // stores it as the remembered chat link.
        logIn(phone)
        fragment.binding.headerLayout.getChildAt(0).performClick()
        val chatPage = shadowOf(activity).nextStartedActivity
        assertEquals(chat, chatPage.getStringExtra("url"))
        assertEquals("客服", chatPage.getStringExtra("title"))
        assertEquals(chat, AppPreferences.chatLink())

        // An own-site link with no name gets the session id appended as a query parameter, and the
        // page title falls back to 工具.
        ViewClickHandler(9, fragment, ToolItem("", "", "https://www.main-site.example/tool")).onClick(View(activity))
        val own = shadowOf(activity).nextStartedActivity
        assertEquals("https://www.main-site.example/tool?session_id=${AppPreferences.getSessionId()}", own.getStringExtra("url"))
        assertEquals("工具", own.getStringExtra("title"))

        // A blank link (a single space counts) on a 兑换 entry opens the 兑换码 dialog; the next, with
        // another name and an empty link, only shows a toast.
        ViewClickHandler(9, fragment, ToolItem("兑换码兑换", "", " ")).onClick(View(activity))
        assertEquals("兑换码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
        ViewClickHandler(9, fragment, ToolItem("敬请期待", "", "")).onClick(View(activity))
        assertEquals("入口暂不可用", ShadowToast.getTextOfLatestToast())

        // Resetting the dialog record makes sure the latest dialog afterwards is the one the drop
        // entry opened.
        ShadowDialog.reset()
        ViewClickHandler(9, fragment, ToolItem("Twitch 掉宝", "", "example://drop")).onClick(View(activity))
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
    }

    @Test
    fun theChargeScreensLeaveButtonDropsThePendingOrderAndCloses() {
        val activity = buildScreen(ChargeActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(com.dornenor.feature.payment.R.id.cl) as ChargeFragment
        // A pending order code is planted straight into the view model's state, so the leave click
        // has something to drop.
        fragment.viewModel.uiState.value = fragment.viewModel.uiState.value.copy(pendingOrderCode = "ORDER-1")
        val dialog = AlertDialog.Builder(activity).setMessage("支付中").create().apply { show() }

        // Branch 5 clears the code to an empty string, dismisses the dialog and finishes the
        // charge screen.
        ViewClickHandler(5, fragment, dialog).onClick(View(activity))
        assertEquals("", fragment.viewModel.uiStateFlow.value.pendingOrderCode)
        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aLibraryHistoryKeywordIsSearchedAtOnce() {
        // The refresh flag and sticky events are cleared first so state left by other tests does
        // not change how the library opens.
        GameLibraryActivity.needsRefresh = false
        AppEvent.clearStickyEvents()
        // The search_mode extra opens the library straight into its search view.
        val intent = Intent(RuntimeEnvironment.getApplication(), GameLibraryActivity::class.java).putExtra("search_mode", true)
        val activity = buildScreen(GameLibraryActivity::class.java, intent).setup().get()

        // Branch 10 with the keyword jisu fills the field and searches.
        ViewClickHandler(10, activity, "jisu").onClick(View(activity))
        assertEquals("jisu", activity.binding.searchInput.text.toString())
        // The cursor sits at 4, the end of the four-letter keyword.
        assertEquals(4, activity.binding.searchInput.selectionEnd)
        // The history is written later than the click, so the test waits for the preference to
        // appear; it then holds a JSON array with just this keyword.
        idleUntil { AppPreferences.getString("search_history") != null }
        assertEquals("[\"jisu\"]", AppPreferences.getString("search_history"))
    }
}
