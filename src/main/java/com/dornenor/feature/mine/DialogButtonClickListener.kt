/*
 * Routes a view click to one of several actions chosen by the integer type, reading owner, arg1
 * and arg2 by cast. Type 0 animates a dialog closed, type 1 selects an area on an
 * AccelerationOptionsDialog, type 2 toggles a floating-overlay assist tool on GameDetailActivity,
 * and any other type forwards a row action to SpeedListAdapter. Callers must pass arguments whose
 * runtime types match the chosen case, or the cast throws ClassCastException.
 */
package com.dornenor.feature.mine

import android.app.Dialog
import android.provider.Settings
import android.view.View
import com.dornenor.core.ui.FloatCrosshairPrefs
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.GameArea
import com.dornenor.domain.model.GameAssistTool
import com.dornenor.feature.speed.AccelerationOptionsDialog
import com.dornenor.feature.speed.GameDetailActivity
import com.dornenor.feature.speed.SpeedGame
import com.dornenor.feature.speed.SpeedListAdapter

/**
 * The three Any parameters have no fixed meaning; type decides their roles, e.g. type 0 expects
 * (Dialog, root View, panel View).
 */
class DialogButtonClickListener(private val type: Int, private val owner: Any, private val arg1: Any, private val arg2: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val dialog = owner as Dialog
                val root = arg1 as View
                val panel = arg2 as View
                DialogHelper.dismissWithAnimation(dialog, root, panel)
            }
            1 -> {
                val dialog = owner as AccelerationOptionsDialog
                val area = arg1 as GameArea
                val game = arg2 as Game
                // The id is set before repopulating so that both the area list and the method list
                // render against the newly chosen area.
                dialog.selectedAreaId = area.id
                dialog.populateAreas(game)
                dialog.populateMethods(game)
            }
            2 -> {
                val activity = owner as GameDetailActivity
                val tool = arg1 as GameAssistTool
                val bucket = arg2 as String
                when (tool.key) {
                    "skin_front_sign_tool", "skin_screen_fy" -> {
                        val enabled = activity.isSkinToolEnabled(tool, bucket)
                        // Overlay permission is checked only when turning the tool on, so an
                        // enabled tool can be switched off without it.
                        if (!enabled && !Settings.canDrawOverlays(activity)) {
                            FloatCrosshairPrefs.startActivityByName(activity, "com.dornenor.feature.float_.guide.FloatPermissionGuideActivity")
                            return
                        }
                        if (tool.key == "skin_front_sign_tool") {
                            FloatCrosshairPrefs.setEnabled(activity, bucket, !enabled)
                        } else if (tool.key == "skin_screen_fy") {
                            FloatCrosshairPrefs.setTranslateEnabled(activity, bucket, !enabled)
                        }
                        // Tools are redrawn from the view model's current game, falling back to
                        // the activity's snapshot; if both are null nothing is redrawn.
                        val currentUi = activity.viewModel.uiState.value
                        (currentUi.game ?: activity.gameSnapshot)?.let { activity.renderAssistTools(it) }
                    }
                    else -> activity.showToast("该工具暂未上线", false)
                }
            }
            else -> {
                val adapter = owner as SpeedListAdapter
                val game = arg1 as SpeedGame
                val tool = arg2 as GameAssistTool
                adapter.onRowAction(game, tool)
            }
        }
    }
}
