/*
 * Handles clicks in the game library's category area by the action code set at construction. 0
 * closes the activity. Any other code opens a bottom sheet that shows every category as a chip
 * with its name and game count. The chip at the adapter's selected position is highlighted.
 */
package com.dornenor.speedclient

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dornenor.feature.mine.DialogDismissListener

class GameLibraryCategoryClickListener(
    private val activity: GameLibraryActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                activity.finish()
            }
            else -> {
                // There is nothing to list, or the activity is going away, so no dialog is built.
                if (activity.categories.isEmpty() || activity.isFinishing || activity.isDestroyed) {
                    return
                }
                // Dismisses a previous sheet that is still visible; runCatching swallows any
                // exception from dismiss, so the new sheet is still built.
                activity.bottomSheetDialog?.takeIf { it.isShowing }?.runCatching { dismiss() }
                val dialog = BottomSheetDialog(activity)
                val content = activity.layoutInflater.inflate(R.layout.dialog_game_select, null)
                dialog.setContentView(content)
                dialog.setOnShowListener(BottomSheetShowListener(dialog))
                dialog.setOnDismissListener(
                    DialogDismissListener(
                        5,
                        activity,
                        dialog
                    )
                )
                content.findViewById<TextView>(R.id.tvClose).setOnClickListener(
                    androidx.navigation.b(16, dialog)
                )
                val flexbox = content.findViewById<FlexboxLayout>(R.id.flexbox)
                val selectedPosition = activity.categoryAdapter.selectedPosition
                // Padding and spacing are converted from dp once, before the loop, and shared by
                // every chip.
                val horizontalPadding = activity.dpToPx(14)
                val verticalPadding = activity.dpToPx(7)
                val spacing = activity.dpToPx(8)
                activity.categories.forEachIndexed { index, category ->
                    val selected = index == selectedPosition
                    val chip = TextView(activity)
                    chip.text = "${category.name} (${category.games.size})"
                    chip.textSize = 12.5f
                    chip.setTextColor(
                        if (selected) {
                            Color.parseColor("#5AF4F8")
                        } else {
                            Color.parseColor("#B4C8D8")
                        }
                    )
                    chip.paint.isFakeBoldText = selected
                    chip.setBackgroundResource(
                        if (selected) {
                            R.drawable.bg_btn_cyan
                        } else {
                            R.drawable.bg_search_history_chip
                        }
                    )
                    chip.setPadding(
                        horizontalPadding,
                        verticalPadding,
                        horizontalPadding,
                        verticalPadding
                    )
                    val params = FlexboxLayout.LayoutParams(
                        FlexboxLayout.LayoutParams.WRAP_CONTENT,
                        FlexboxLayout.LayoutParams.WRAP_CONTENT
                    )
                    // Margins are set only on the end and bottom, so wrapped rows of chips are
                    // spaced without leading gaps.
                    params.marginEnd = spacing
                    params.bottomMargin = spacing
                    chip.layoutParams = params
                    chip.setOnClickListener(GameSelectDismissListener(activity, index, dialog))
                    flexbox.addView(chip)
                }
                // Stored before show, so the next click can find this sheet and dismiss it.
                activity.bottomSheetDialog = dialog
                dialog.show()
            }
        }
    }
}
