/*
 * On confirm, reads the three HSV seek bars, stores the resulting color in the activity's config,
 * applies it and closes the picker dialog.
 */
package com.dornenor.feature.float_.crosshair

import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.widget.SeekBar

internal class ColorConfirmListener(
    private val hueSeekBar: SeekBar,
    private val saturationSeekBar: SeekBar,
    private val valueSeekBar: SeekBar,
    private val activity: CrosshairSettingsActivity,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        val h = hueSeekBar.progress.toFloat()
        // Hue is read directly in degrees; saturation and value bars are percentages scaled to
        // 0..1, so progress 50 becomes 0.5.
        val s = saturationSeekBar.progress / 100f
        val v = valueSeekBar.progress / 100f
        val color = Color.HSVToColor(floatArrayOf(h, s, v))
        activity.config = activity.config.copy(colorArgb = color)
        activity.applyConfig()
        dialog.dismiss()
    }
}
