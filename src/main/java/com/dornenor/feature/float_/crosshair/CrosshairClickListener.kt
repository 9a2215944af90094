/*
 * Handles clicks on crosshair settings controls, with mode choosing the action: 0 resets the
 * stored position, 1 opens an HSV color picker dialog, and any other value sets the crosshair size
 * to 36. The picker is pre-filled from the current color and kept in sync by SeekBarSyncListener.
 * It hands the chosen color to ColorConfirmListener on confirm, or closes through
 * DismissDialogListener on cancel.
 */
package com.dornenor.feature.float_.crosshair

import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.dornenor.R

internal class CrosshairClickListener(
    private val activity: CrosshairSettingsActivity,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                // Both coordinates become -1 before applyConfig runs, and the toast then confirms
                // the reset.
                activity.config = activity.config.copy(x = -1, y = -1)
                activity.applyConfig()
                Toast.makeText(activity, R.string.msg_position_reset, Toast.LENGTH_SHORT).show()
            }
            1 -> {
                val dialog = Dialog(activity, R.style.Theme_Crosshair_Dialog)
                val dialogView = View.inflate(activity, R.layout.dialog_crosshair_color, null)
                dialog.setContentView(dialogView)
                val preview = dialogView.findViewById<View>(R.id.edit_input)
                val hueBar = dialogView.findViewById<SeekBar>(R.id.seekbar_hue)
                val saturationBar = dialogView.findViewById<SeekBar>(R.id.seekbar_saturation)
                val valueBar = dialogView.findViewById<SeekBar>(R.id.seekbar_value)
                val hsv = FloatArray(3)
                // The current color is converted back to HSV so the bars start at it; for example,
                // saturation 0.5 becomes progress 50, with fractions truncated by toInt.
                Color.colorToHSV(activity.config.colorArgb, hsv)
                hueBar.progress = hsv[0].toInt()
                saturationBar.progress = (hsv[1] * 100).toInt()
                valueBar.progress = (hsv[2] * 100).toInt()
                val listener = SeekBarSyncListener(hueBar, saturationBar, valueBar, preview)
                hueBar.setOnSeekBarChangeListener(listener)
                saturationBar.setOnSeekBarChangeListener(listener)
                valueBar.setOnSeekBarChangeListener(listener)
                // The progresses were set before the listener was attached, so the preview is
                // drawn once here.
                CrosshairSettingsActivity.updateColorPreview(hueBar, saturationBar, valueBar, preview)
                dialogView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(
                    DismissDialogListener(dialog, 0)
                )
                dialogView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener(
                    ColorConfirmListener(hueBar, saturationBar, valueBar, activity, dialog)
                )
                dialog.show()
            }
            else -> {
                activity.setCrosshairSize(36)
            }
        }
    }
}
