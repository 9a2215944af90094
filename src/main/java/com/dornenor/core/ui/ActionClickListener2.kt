/*
 * Handles clicks for several screens through one listener. The integer actionType picks the branch
 * and decides how the three untyped constructor arguments are cast. Branch 0 runs a tip-dialog
 * button once, and 1 animates a cancel-account dialog away. Branches 2 and 3 change the
 * acceleration method or the region and refresh the views, 4 copies share text to the clipboard,
 * and any other value opens or skips an assist-tool picker. Each branch casts only at click time,
 * so a wrong argument trio fails with ClassCastException there.
 */
package com.dornenor.core.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.AccMethod
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.GameArea
import com.dornenor.feature.mine.CancelAccountDialogs
import com.dornenor.feature.speed.AccelerationOptionsDialog
import com.dornenor.feature.speed.GameIntroActivity
import com.dornenor.feature.speed.GameShareWxHelper
import com.dornenor.feature.speed.ContextHelper
import com.dornenor.feature.speed.LifecycleDetachListener
import com.dornenor.feature.speed.SpeedGame
import com.dornenor.feature.speed.SpeedListAdapter
import com.dornenor.feature.speed.ToolDialogClickListener
import com.dornenor.feature.speed.resolveSelection
import kotlin.jvm.internal.Ref

class ActionClickListener2(
    private val actionType: Int,
    private val target: Any?,
    private val secondary: Any?,
    private val tertiary: Any?,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (actionType) {
            0 -> {
                val actionDispatched = target as Ref.BooleanRef
                val onConfirm = secondary as (() -> Unit)?
                val dialog = tertiary as SystemTipDialogs.TipDialog
                // This BooleanRef is the same instance that SystemTipDialogs gives to the confirm,
                // cancel and close buttons, so only the first click among them dismisses the
                // dialog and runs a callback; every later click is ignored.
                if (!actionDispatched.element) {
                    actionDispatched.element = true
                    // Any exception from dismiss is swallowed so the callback still runs.
                    runCatching { dialog.dismiss() }
                    onConfirm?.invoke()
                }
            }
            1 -> {
                val dialog = target as Dialog
                val root = secondary as View
                val panel = tertiary as View
                CancelAccountDialogs.dismissWithAnimation(dialog, root, panel)
            }
            2 -> {
                val dialog = target as AccelerationOptionsDialog
                val method = secondary as AccMethod
                val game = tertiary as Game
                // The id is stored before repopulating because populateMethods receives only the
                // game and can read the new choice from the dialog.
                dialog.selectedMethodId = method.id
                dialog.populateMethods(game)
            }
            3 -> {
                val activity = target as GameIntroActivity
                val area = secondary as GameArea
                val list = tertiary as List<GameArea>
                // Tapping the area that is already selected does nothing: no save and no rebind.
                if (activity.selectedAreaId != area.id) {
                    activity.selectedAreaId = area.id
                    // With a game loaded, the method id is re-resolved for the new area before
                    // saving; with currentGame null the area still changes on the activity but
                    // nothing is saved.
                    activity.currentGame?.let { game ->
                        activity.selectedMethodId = game.resolveSelection(
                            preferredAreaId = activity.selectedAreaId,
                            preferredMethodId = activity.selectedMethodId,
                        ).methodId
                        AppPreferences.saveGameSelection(game.id, activity.selectedAreaId, activity.selectedMethodId)
                    }
                    activity.updateIntentExtras()
                    activity.bindRegionChips(list)
                }
            }
            4 -> {
                val dialog = target as Dialog
                val context = secondary as Context
                val payload = tertiary as GameShareWxHelper.SharePayload
                dialog.dismiss()
                // A null clipboard service skips the copy, yet the toast below still shows.
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                clipboard?.setPrimaryClip(ClipData.newPlainText("dornenor_game_share", payload.buildShareText()))
                Toast.makeText(context, "\u5df2\u590d\u5236\u5206\u4eab\u5185\u5bb9\u4e0e\u94fe\u63a5", Toast.LENGTH_SHORT).show()
            }
            else -> {
                val game = target as SpeedGame
                val adapter = secondary as SpeedListAdapter
                val context = tertiary as Context
                // Exactly one tool skips the chooser; zero or several tools go to the list dialog.
                if (game.assistTools.size == 1) {
                    adapter.onToolClick.invoke(game, game.assistTools.single())
                } else {
                    val dialog = AlertDialog.Builder(context)
                        .setTitle("\u9009\u62e9\u8f85\u52a9\u5de5\u5177\u8bbe\u7f6e")
                        .setItems(game.assistTools.map { "${it.title}\u8bbe\u7f6e" }.toTypedArray(), ToolDialogClickListener(game, adapter))
                        .create()
                    // Both lookups try the given context first and fall back to the dialog's own
                    // context.
                    val lifecycleOwner = ContextHelper.findActivity(context)
                        ?: ContextHelper.findActivity(dialog.context)
                    val lifecycleRef = ContextHelper.findLifecycleOwner(context)
                        ?: ContextHelper.findLifecycleOwner(dialog.context)
                    val activityForDialog = lifecycleOwner
                    // When no Activity is found the dialog may still show; only a finishing or
                    // destroyed one blocks it, and a null lifecycle state never counts as
                    // destroyed.
                    val canShow = activityForDialog == null ||
                        (!activityForDialog.isFinishing && !activityForDialog.isDestroyed)
                    val lifecycleState = lifecycleRef?.lifecycle?.currentState
                    val lifecycleDestroyed = lifecycleState == Lifecycle.State.DESTROYED
                    if (canShow && !lifecycleDestroyed) {
                        adapter.onDialogAction?.invoke(dialog)
                        dialog.show()
                        // The observer is added only after show and only when a lifecycle was
                        // found, and the decor-view detach listener receives that same observer
                        // instance.
                        lifecycleRef?.lifecycle?.let { lifecycle ->
                            val observer = DetachAndDismissObserver(NoOpUnitAction(), dialog::isShowing, dialog::dismiss)
                            lifecycle.addObserver(observer)
                            dialog.window?.decorView?.addOnAttachStateChangeListener(
                                LifecycleDetachListener(lifecycle, observer),
                            )
                        }
                    }
                }
            }
        }
    }
}
