/*
 * FragmentClickDispatcher's branches on the real screens they serve that other tests do not
 * reach: the payment sheet's close button (13) and the settings sheet's cancel (12) close their
 * dialogs, the translate progress window's cancel (3) takes the overlay down before its callback
 * runs, the library's forwarded click (16) hands on the clicked view, and the close branches
 * finish their screens. Bind account (0), bind phone (1) and the feedback submit (10) run in their screens'
 * tests through the buttons that carry them.
 */
package com.dornenor.feature.auth

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.dornenor.feature.float_.translate.FloatingProgressWindow
import com.dornenor.feature.mine.AboutActivity
import com.dornenor.feature.payment.PaymentMethodDialog
import com.dornenor.speedclient.RankActivity
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class FragmentClickDispatcherTest {
    @Test
    fun theSheetsCloseAndTheCloseBranchesFinishTheirScreens() {
        val host = buildScreen(FragmentActivity::class.java).setup().get()
        val sheet = PaymentMethodDialog(host, "¥30") {}
        sheet.dialogView.show()
        sheet.binding.btnClose.performClick()
        assertFalse(sheet.dialogView.isShowing)

        val settingsSheet = Dialog(host).apply { show() }
        FragmentClickDispatcher(12, settingsSheet).onClick(View(host))
        assertFalse(settingsSheet.isShowing)

        var forwarded: View? = null
        val clicked = View(host)
        FragmentClickDispatcher(16, { view: View -> forwarded = view }).onClick(clicked)
        assertSame(clicked, forwarded)

        val about = buildScreen(AboutActivity::class.java).setup().get()
        FragmentClickDispatcher(6, about).onClick(View(about))
        assertTrue(about.isFinishing)
        val rank = buildScreen(RankActivity::class.java).setup().get()
        FragmentClickDispatcher(17, rank).onClick(View(rank))
        assertTrue(rank.isFinishing)
    }

    @Test
    fun theProgressWindowsCancelTakesTheOverlayDownBeforeItsCallback() {
        val context = RuntimeEnvironment.getApplication()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val overlay = View(context)
        windowManager.addView(overlay, WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY))
        val window = FloatingProgressWindow(windowManager, overlay)
        var attachedWhenCalled: Boolean? = null
        window.onCancel = { attachedWhenCalled = overlay.isAttachedToWindow }

        FragmentClickDispatcher(3, window).onClick(overlay)
        assertEquals(false, attachedWhenCalled)
    }
}
