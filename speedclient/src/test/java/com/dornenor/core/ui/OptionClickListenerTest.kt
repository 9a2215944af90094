/*
 * OptionClickListener's branches where the program uses them: the tip dialog's close button
 * (branch 0) closes it and runs the cancel action, after which its other buttons do nothing; an
 * area chip of the options sheet (1) selects that area and offers its methods; the share sheet's
 * system-share entry (else) closes the sheet and offers the game's title and link to the chooser.
 */
package com.dornenor.core.ui

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.GameArea
import com.dornenor.feature.speed.AccelerationOptionsDialog
import com.dornenor.feature.speed.GameShareWxHelper
import com.dornenor.feature.speed.getMethodsForArea
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.google.android.flexbox.FlexboxLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class OptionClickListenerTest {
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        val controller = buildScreen(FragmentActivity::class.java)
        // The theme is set before setup() so views inflated while the activity is created resolve
        // the app theme's attributes.
        controller.get().setTheme(com.dornenor.speedclient.R.style.Theme_DorneNor)
        activity = controller.setup().get()
    }

    @Test
    fun theTipDialogsCloseButtonCancelsOnceAndDisarmsTheOthers() {
        var confirmed = 0
        var cancelled = 0
        // With showCancel false, the close button is the way out being tested.
        val tip = SystemTipDialogs.show(activity, message = "确定吗？", showCancel = false, onConfirm = { confirmed++ }, onCancel = { cancelled++ })
        tip.show()
        // Close first, then confirm: the confirm click after closing must run nothing, so
        // confirmed stays 0 while cancelled is 1.
        tip.findViewById<View>(com.dornenor.core.R.id.btn_close).performClick()
        tip.findViewById<View>(com.dornenor.core.R.id.btn_confirm).performClick()
        assertEquals(1, cancelled)
        assertEquals(0, confirmed)
        assertFalse(tip.isShowing)
    }

    @Test
    fun anAreaChipSelectsItsAreaAndOffersItsMethods() {
        val hongKong = GameArea(id = "1", name = "香港", accMethod = 0)
        val tokyo = GameArea(id = "2", name = "东京", accMethod = 0)
        val game = Game(id = "1004", areas = listOf(hongKong, tokyo))
        // The sheet opens with area 1 (香港) selected and an empty method id.
        val sheet = AccelerationOptionsDialog(activity, game, "1", "") {}

        // Branch 1 with Tokyo's area moves the selection to id 2.
        OptionClickListener(1, sheet, tokyo, game).onClick(View(activity))
        assertEquals("2", sheet.selectedAreaId)
        // The second flexbox holds one TextView per method; their labels must equal
        // getMethodsForArea for area 2, in the same order.
        val methods = sheet.findViewById<FlexboxLayout>(com.dornenor.feature.speed.R.id.flexboxSecond)!!
        assertEquals(
            getMethodsForArea(game, "2").map { it.name },
            (0 until methods.childCount).map { (methods.getChildAt(it) as TextView).text.toString() },
        )
    }

    @Test
    fun theSystemShareEntryClosesTheSheetAndOffersTheTitleAndLink() {
        val sheet = Dialog(activity).apply { show() }
        val payload = GameShareWxHelper.SharePayload("枪火前线", "", "", "https://www.game-speed.example/g/1004")

        // Branch 2 is not one the listener handles by number, so it takes the else path, the
        // system-share entry.
        OptionClickListener(2, sheet, activity, payload).onClick(View(activity))
        assertFalse(sheet.isShowing)
        // The started activity is a chooser whose EXTRA_INTENT carries the send intent.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The subject is the title line alone; the text adds the link on a second line.
        assertEquals("来星驰手游加速器一起玩《枪火前线》", send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("来星驰手游加速器一起玩《枪火前线》\nhttps://www.game-speed.example/g/1004", send.getStringExtra(Intent.EXTRA_TEXT))
    }
}
