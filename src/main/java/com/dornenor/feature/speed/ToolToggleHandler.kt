/*
 * Toggles one of two assist tools in the global scope from the speed list. The current flag is
 * read first. Turning a tool on without overlay permission opens the permission guide instead.
 * Otherwise the flag is flipped and every adapter row is redrawn.
 */
package com.dornenor.feature.speed

import android.content.Context
import android.provider.Settings
import android.widget.Toast
import com.dornenor.core.ui.AssistToolPrefs
import com.dornenor.domain.model.GameAssistTool

/**
 * 工具开关：未开启且没有悬浮窗权限时打开权限引导页，否则切换开关并刷新列表。
 */
class ToolToggleHandler(private val fragment: SpeedListFragment) : (SpeedGame, GameAssistTool, Int) -> Unit {
    override fun invoke(game: SpeedGame, tool: GameAssistTool, position: Int) {
        val ctx: Context = fragment.context ?: return
        if (!fragment.isAdded) return
        // Unknown keys show the toast and return before any permission check or flag change.
        val isOn = when (tool.key) {
            "skin_front_sign_tool" -> AssistToolPrefs.isEnabled(ctx, "global")
            "skin_screen_fy" -> AssistToolPrefs.isTranslateEnabled(ctx, "global")
            else -> {
                Toast.makeText(ctx, "该工具暂未上线", Toast.LENGTH_SHORT).show()
                return
            }
        }
        // Turning off never needs permission: when isOn is true the guide is skipped even if
        // overlay permission was revoked.
        if (!isOn && !Settings.canDrawOverlays(ctx)) {
            AssistToolPrefs.launchEntryActivity(
                ctx,
                "com.dornenor.feature.float_.guide.FloatPermissionGuideActivity",
            )
            return
        }
        when (tool.key) {
            "skin_front_sign_tool" -> AssistToolPrefs.setEnabled(ctx, "global", !isOn)
            "skin_screen_fy" -> AssistToolPrefs.setTranslateEnabled(ctx, "global", !isOn)
        }
        fragment.speedAdapter.notifyItemRangeChanged(0, fragment.speedAdapter.itemCount)
    }
}
