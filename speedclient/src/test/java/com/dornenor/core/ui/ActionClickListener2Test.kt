/*
 * The multi-purpose click handler's branches: the Speed tab's "设置 ›" link (5) goes straight to a
 * game's only assist tool and offers a chooser when it has several; the tip dialog's cancel
 * button (0) cancels once; the other branches fade a cancel-account notice away (1), pick an
 * acceleration method in the options sheet (2) and copy a share text (4). The intro page's region chips (3)
 * are tested with the page (GameIntroActivityTest).
 */
package com.dornenor.core.ui

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dornenor.core.R
import com.dornenor.domain.model.AccMethod
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.GameArea
import com.dornenor.domain.model.GameAssistTool
import com.dornenor.feature.mine.CancelAccountDialogs
import com.dornenor.feature.mine.R as MineR
import com.dornenor.feature.speed.AccelerationOptionsDialog
import com.dornenor.feature.speed.GameShareWxHelper
import com.dornenor.feature.speed.SpeedGame
import com.dornenor.feature.speed.SpeedListAdapter
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

@RunWith(AppTestRunner::class)
class ActionClickListener2Test {
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        // A plain FragmentActivity is host enough, since each test builds its own dialogs, adapter
        // rows and listeners on it.
        activity = buildScreen(FragmentActivity::class.java).setup().get()
    }

    /**
     * Depth-first search for the first TextView whose text equals the string exactly; children are
     * tried in order, and null comes back when nothing under this view matches.
     */
    private fun View.findText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findText(text) }
        else -> null
    }

    @Test
    fun theSettingsLinkOpensTheOnlyToolOrAChooser() {
        val opened = mutableListOf<String>()
        val dialogs = mutableListOf<Dialog>()
        val crosshair = GameAssistTool("skin_front_sign_tool", "准星")
        val translate = GameAssistTool("skin_screen_fy", "翻译")
        // Binds the game as the only row of a fresh adapter and returns its settings link; the
        // callbacks of every such adapter write into the same two lists, so results add up across
        // both games.
        fun settingsLinkOf(game: SpeedGame): View {
            val adapter = SpeedListAdapter(
                onGameClick = {}, onGameLongClick = { false }, onAccelerateClick = {}, onStopClick = {},
                onFeedbackClick = {}, onToolClick = { _, tool -> opened += tool.key },
                onToolAction = { _, _, _ -> }, onDialogAction = { dialogs += it },
            )
            adapter.submitList(listOf(game))
            // The looper is idled so that whatever submitList posts has run before row 0 is bound.
            shadowOf(Looper.getMainLooper()).idle()
            // The holder is made and bound by hand, with a detached FrameLayout as parent, so no
            // RecyclerView is needed.
            val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
            adapter.onBindViewHolder(holder, 0)
            // The !! fails the test at once if the bound row has no link with exactly this text.
            return holder.itemView.findText("设置 ›")!!
        }

        // With one tool the click opens it directly: its key is recorded and nothing is handed to
        // onDialogAction.
        settingsLinkOf(SpeedGame(id = "1004", name = "枪火前线", assistTools = listOf(crosshair))).performClick()
        assertEquals(listOf("skin_front_sign_tool"), opened)
        assertEquals(0, dialogs.size)

        // With two tools the click builds a chooser instead and hands it to onDialogAction, so
        // that one dialog must also be the latest alert dialog.
        settingsLinkOf(SpeedGame(id = "1001", name = "星海竞技场", assistTools = listOf(crosshair, translate))).performClick()
        val chooser = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(chooser, dialogs.single())
        // Items read as each tool's name followed by 设置, in the order of assistTools.
        assertEquals(listOf("准星设置", "翻译设置"), shadowOf(chooser).items.map { it.toString() })
        // Picking item 1 opens the second tool, whose key lands after the first game's.
        shadowOf(chooser).clickOnItem(1)
        assertEquals(listOf("skin_front_sign_tool", "skin_screen_fy"), opened)
    }

    @Test
    fun theOtherBranchesCancelOnceFadeOutPickAMethodAndCopy() {
        var cancelled = 0
        // Branch 0 is wired to the tip dialog's cancel button.
        val tip = SystemTipDialogs.show(activity, message = "当前账号无套餐，需要充值后加速，是否去充值？", onConfirm = {}, onCancel = { cancelled++ })
        val cancel = tip.findViewById<View>(R.id.btn_cancel)
        // Clicked twice; a count of 1 shows the second click runs nothing.
        cancel.performClick()
        cancel.performClick()
        assertEquals(1, cancelled)
        assertFalse(tip.isShowing)

        val notice = CancelAccountDialogs.showCancelAccountDialog(activity, "cancel_account")!!
        // Branch 1 gets the notice, its background mask and its content panel; the clicked View
        // passed in is a throwaway.
        ActionClickListener2(1, notice, notice.findViewById(MineR.id.view_background_mask), notice.findViewById(MineR.id.layout_content_panel))
            .onClick(View(activity))
        // Idling 400 ms on the main looper lets the fade run to its end, after which the notice is
        // no longer showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertFalse(notice.isShowing)

        val game = Game(id = "1004", areas = listOf(GameArea(id = "1", name = "香港", accMethod = 0)))
        val options = AccelerationOptionsDialog(activity, game, "1", "1") {}
        // Branch 2 with the method whose id is 2 makes that id the sheet's selection.
        ActionClickListener2(2, options, AccMethod("2", "智能", 2), game).onClick(View(activity))
        assertEquals("2", options.selectedMethodId)

        val sheet = Dialog(activity).apply { show() }
        // The link field here is not an address, and the asserted clipboard text shows the site's
        // own address on the second line in its place.
        val payload = GameShareWxHelper.SharePayload("枪火前线", "", "", "not a link")
        // Branch 4 closes the sheet and puts the title line and the address on the clipboard.
        ActionClickListener2(4, sheet, activity, payload).onClick(View(activity))
        assertFalse(sheet.isShowing)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("来星驰手游加速器一起玩《枪火前线》\nhttps://www.game-speed.example", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
