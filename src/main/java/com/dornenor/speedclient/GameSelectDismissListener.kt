/*
 * Applies the tapped position as the game library's category before closing the bottom sheet, so
 * the selection is made even though the sheet goes away.
 */
package com.dornenor.speedclient

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

// GameLibrary bottom-sheet 内的 category item 点击。
class GameSelectDismissListener(
    private val activity: GameLibraryActivity,
    private val position: Int,
    private val bottomSheet: BottomSheetDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.selectCategory(position)
        bottomSheet.dismiss()
    }
}
