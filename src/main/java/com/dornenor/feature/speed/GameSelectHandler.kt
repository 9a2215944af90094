/*
 * Decides what tapping a game in the speed list does: prompt for login, open a download link, or
 * open the detail screen. Checks run in order: context and attachment, login, then canAccelerate.
 * After that, a UI state built from the game, the VPN's current session game id and the
 * installed-package lookup chooses the branch. Every detail launch carries the game id and a saved
 * snapshot of the game.
 */
package com.dornenor.feature.speed

import android.content.Intent
import com.dornenor.core.security.UrlGuard
import com.dornenor.domain.model.Game
import com.dornenor.domain.util.buildUiStateForGame
import com.dornenor.domain.util.GameUtil
import com.dornenor.vpn.VpnManager

class GameSelectHandler(private val fragment: SpeedListFragment) : (Game) -> Unit {
    override fun invoke(it: Game) {
        // Returns silently when the fragment has no context or is detached, so nothing starts from
        // a fragment that can no longer host it.
        val safeContext = fragment.context ?: return
        if (!fragment.isAdded) return
        if (!fragment.isLoggedIn()) {
            fragment.requestLogin()
            return
        }
        if (!fragment.canAccelerate()) return
        val gameSnapshot = PackageInfoLookup(safeContext)
        val uiState = it.buildUiStateForGame(VpnManager.currentSessionGameIdForUi(), gameSnapshot)
        if (uiState.isDownloadRequired) {
            val context = fragment.context ?: return
            if (!fragment.isAdded) return
            // A blank download url shows a toast instead of opening a link.
            if (it.downloadUrl.isBlank()) {
                android.widget.Toast.makeText(context, "目前暂不提供该游戏下载", android.widget.Toast.LENGTH_SHORT).show()
            } else {
                UrlGuard.openInBrowser(context, it.downloadUrl)
            }
            return
        }
        // A game that is already accelerating opens the detail screen with only its id and
        // snapshot, without any area, method or auto-start extras.
        if (uiState.isAccelerating) {
            val intent = Intent()
                .setClassName(safeContext, "com.dornenor.feature.speed.GameDetailActivity")
                .putExtra("game_id", it.id)
            GameUtil.saveGameSnapshot(intent, it)
            fragment.startActivity(intent)
            return
        }
        val keepSelection = it.resolveSelection()
        val intent = Intent()
            .setClassName(safeContext, "com.dornenor.feature.speed.GameDetailActivity")
            .putExtra("game_id", it.id)
            .putExtra("selected_area_id", keepSelection.areaId)
            .putExtra("selected_acc_method_id", keepSelection.methodId)
            .putExtra("auto_start_acceleration", !uiState.hasMultipleAreas)
            .putExtra("open_accelerate_selector", uiState.hasMultipleAreas)
        GameUtil.saveGameSnapshot(intent, it)
        fragment.startActivity(intent)
    }
}
