/*
 * Seek bar listener that turns user drags into the crosshair opacity on the settings activity's
 * config, then refreshes its label and preview.
 */
package com.dornenor.feature.float_.crosshair

import android.widget.SeekBar

/**
 * 不透明度 SeekBar 监听器。
 */
class OpacitySeekListener(
    private val activity: CrosshairSettingsActivity,
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (!fromUser) return
        // Opacity is progress plus 20, so progress 0 gives 20% and progress 80 gives 100%.
        activity.config = activity.config.copy(alphaPercent = 20 + progress)
        activity.binding.opacityValueText.text = "${activity.config.alphaPercent}%"
        activity.updatePreview()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
