/*
 * Handles removing a game from the acceleration list. While the game belongs to the current VPN
 * session, it refuses with a toast. Otherwise it shows a confirmation dialog.
 */
package com.dornenor.feature.speed

import android.widget.Toast
import com.dornenor.core.ui.SystemTipDialogs
import com.dornenor.vpn.VpnManager

/**
 * 列表行 - 移除游戏动作。
 */
class RemoveGameAction( private val fragment: SpeedListFragment) : (SpeedGame) -> Boolean {
        override fun invoke(game: SpeedGame): Boolean  {
            // 仅当当前 VPN 会话的游戏正在加速时才阻止移除
            if (VpnManager.currentSessionGameIdForUi() == game.id) {
                Toast.makeText(fragment.requireContext(), "当前游戏正在加速，暂时无法从加速列表移除", Toast.LENGTH_SHORT).show()
                // Returns false when only the refusal toast was shown, and true when the
                // confirmation dialog was opened.
                return false
            }
            // The dialog is handed to the fragment's showDialog. Pressing confirm runs
            // SpeedItemRefreshAction for this game, and the dialog can be cancelled.
            fragment.showDialog(SystemTipDialogs.show(
                fragment.requireContext(),
                title = "移除提示",
                message = "确认将《${game.name}》从加速列表中移除吗？",
                confirmText = "删除",
                cancelText = "取消",
                cancelable = true,
                onConfirm = SpeedItemRefreshAction(fragment, game)
            ))
            return true
        }

    }
