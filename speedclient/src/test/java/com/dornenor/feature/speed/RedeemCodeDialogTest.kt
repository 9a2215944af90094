/*
 * The Speed tab's CD-key dialog (兑换码, the catalogue's tools-row entry without a link, opened
 * through ViewClickHandler once a pull to refresh has loaded the tools): a code typed in is sent
 * for the logged-in user through the tab's exchange coordinator to the CProxClient stand-in, which
 * never accepts one, and the user is told so; an empty entry only asks for a code.
 */
package com.dornenor.feature.speed

import android.app.AlertDialog
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.idleUntil
import com.dornenor.testing.logIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class RedeemCodeDialogTest {
    /** Opens the CD-key dialog from the Speed tab's tools row (ViewClickHandler 9), types [code] and taps 兑换. */
    private fun redeem(fragment: SpeedListFragment, code: String) {
        val row = fragment.binding.headerLayout
        (0 until row.childCount).map { row.getChildAt(it) as TextView }.first { it.text.contains("兑换") }.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        ((shadowOf(dialog).view as ViewGroup).getChildAt(0) as EditText).setText(code)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun aCdKeyIsRefusedAndTheUserIsTold() {
        logIn("13800000094")
        val activity = buildScreen(FragmentActivity::class.java).setup().get()
        val fragment = SpeedListFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        // The pull gesture: the tab loads its tools row from the catalogue.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(fragment.binding.refreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idleUntil { fragment.binding.headerLayout.childCount > 0 }

        redeem(fragment, "   ")
        idleUntil { ShadowToast.shownToastCount() >= 1 }
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast())

        redeem(fragment, "ABCD-1234")
        idleUntil { ShadowToast.shownToastCount() >= 2 }
        assertEquals("兑换码无效或已被使用", ShadowToast.getTextOfLatestToast())
    }
}
