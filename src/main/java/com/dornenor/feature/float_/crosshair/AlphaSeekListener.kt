/*
 * Turns user drags on the alpha seek bar into a new alphaPercent in the activity's config, shows
 * the new percentage and reapplies the config.
 */
package com.dornenor.feature.float_.crosshair

import android.widget.SeekBar

internal class AlphaSeekListener(private val activity: CrosshairSettingsActivity) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {
        // Progress set from code is ignored, so only real drags rewrite the config.
        if (!fromUser) return
        // Progress 0 maps to an alpha of 20%.
        activity.config = activity.config.copy(alphaPercent = value + 20)
        val binding = activity.binding!! as CrosshairSettingsBinding
        // For example, progress 30 shows "50%".
        binding.tvAlphaValue.setText("${activity.config.alphaPercent}%")
        activity.applyConfig()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
