/*
 * Seek bar listener that turns user drags into the crosshair size in dp on the settings activity's
 * config, then saves it and redraws the preview.
 */
package com.dornenor.feature.float_.crosshair

import android.widget.SeekBar

/**
 * 尺寸 SeekBar 监听器。
 */
class SizeSeekListener(
    private val activity: CrosshairSettingsActivity,
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (!fromUser) return
        // Size is progress plus 8, so progress 0 gives 8 dp; config is saved and the preview
        // redrawn only when this differs from the stored size.
        val nextSize = 8 + progress
        if (nextSize != activity.config.sizeDp) {
            activity.config = activity.config.copy(sizeDp = nextSize)
            activity.applyConfig()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
