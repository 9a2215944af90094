/*
 * Launches an assist tool by matching its key. Two keys open a screen by class name through
 * FloatCrosshairPrefs, and any other key shows a short toast.
 */
package com.dornenor.feature.speed

import android.widget.Toast
import com.dornenor.core.ui.FloatCrosshairPrefs
import com.dornenor.domain.model.GameAssistTool

class ToolLaunchHandler(
    private val fragment: SpeedListFragment
) : Function2<SpeedGame, GameAssistTool, Unit> {
    override fun invoke(game: SpeedGame, tool: GameAssistTool) {
        // Matching is exact on the string key, so an unknown or misspelled key falls through to
        // the toast branch.
        when (tool.key) {
            "skin_front_sign_tool" -> FloatCrosshairPrefs.startActivityByName(
                fragment.requireContext(),
                "com.dornenor.feature.float_.crosshair.CrosshairSettingsActivity"
            )

            "skin_screen_fy" -> FloatCrosshairPrefs.startActivityByName(
                fragment.requireContext(),
                "com.dornenor.feature.float_.guide.FloatPermissionGuideActivity"
            )

            else -> Toast.makeText(fragment.requireContext(), "该工具暂未上线", Toast.LENGTH_SHORT)
                .show()
        }
    }
}
