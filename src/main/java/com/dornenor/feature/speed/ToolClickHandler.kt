/*
 * Handles a tool tap from the speed list. Only two tool keys launch an entry activity by class
 * name through AssistToolPrefs; every other key shows a short toast.
 */
package com.dornenor.feature.speed

import android.content.Context
import android.widget.Toast
import com.dornenor.core.ui.AssistToolPrefs
import com.dornenor.domain.model.GameAssistTool

/**
 * 工具点击：按工具 key 打开对应页面，其余工具提示暂未上线。
 */
class ToolClickHandler(private val fragment: SpeedListFragment) : (SpeedGame, GameAssistTool) -> Unit {
    override fun invoke(game: SpeedGame, tool: GameAssistTool) {
        // Returns early when the fragment has no context or is not added, so nothing is launched
        // or shown from a detached screen.
        val ctx: Context = fragment.context ?: return
        if (!fragment.isAdded) return
        when (tool.key) {
            "skin_front_sign_tool" -> AssistToolPrefs.launchEntryActivity(
                ctx,
                "com.dornenor.feature.float_.crosshair.CrosshairSettingsActivity",
            )
            "skin_screen_fy" -> AssistToolPrefs.launchEntryActivity(
                ctx,
                "com.dornenor.feature.float_.guide.FloatPermissionGuideActivity",
            )
            else -> {
                Toast.makeText(ctx, "该工具暂未上线", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
