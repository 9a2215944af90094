/*
 * Routes a tap on a game in the speed list to login, a subscription prompt, a download link or the
 * game detail screen. The fragment's token and subscription checks come first. Only after both
 * pass is a UI state built from the game, the current VPN session's game id and an app-info
 * lookup, and its flags pick the branch. Both detail branches save a game snapshot into the intent
 * before starting the activity.
 */
package com.dornenor.feature.speed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.dornenor.domain.model.Game
import com.dornenor.domain.util.buildUiStateForGame
import com.dornenor.domain.util.GameUtil
import com.dornenor.vpn.VpnManager

class GameClickHandler(
    private val fragment: SpeedListFragment,
) : (Game) -> Unit {
    override fun invoke(game: Game) {
        if (fragment.run { !fragment.hasToken() }) {
            fragment.navigateToLogin()
            return
        }
        // When ensureSubscriptionOrPrompt returns false, the tap ends here and no UI state is
        // built.
        if (!fragment.ensureSubscriptionOrPrompt()) return

        val ui = game.buildUiStateForGame(VpnManager.currentSessionGameIdForUi(), AppInfoLoader(fragment)::invoke)
        // Branch order matters: a game that needs downloading takes that path even if its state
        // also reports accelerating.
        when {
            ui.isDownloadRequired -> {
                // A blank URL, or one no app can open, gets a toast instead.
                if (game.downloadUrl.isNotBlank()) {
                    try {
                        fragment.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(game.downloadUrl))
                        )
                    } catch (e: ActivityNotFoundException) {
                        Toast
                            .makeText(fragment.requireContext(), "目前暂不提供该游戏下载", Toast.LENGTH_SHORT)
                            .show()
                    }
                } else {
                    Toast
                        .makeText(fragment.requireContext(), "目前暂不提供该游戏下载", Toast.LENGTH_SHORT)
                        .show()
                }
            }
            // An accelerating game opens its detail screen with only the game id and no selection
            // extras.
            ui.isAccelerating -> {
                val intent = Intent()
                    .setClassName(
                        fragment.requireContext(),
                        "com.dornenor.feature.speed.GameDetailActivity"
                    )
                    .putExtra("game_id", game.id)
                GameUtil.saveGameSnapshot(intent, game)
                fragment.startActivity(intent)
            }
            else -> {
                // Otherwise the resolved default area and method ids go into the intent, together
                // with open_accelerate_selector set to true.
                val defaults = game.resolveSelection()
                val intent = Intent()
                    .setClassName(
                        fragment.requireContext(),
                        "com.dornenor.feature.speed.GameDetailActivity"
                    )
                    .putExtra("game_id", game.id)
                    .putExtra("selected_area_id", defaults.areaId)
                    .putExtra("selected_acc_method_id", defaults.methodId)
                    .putExtra("open_accelerate_selector", true)
                GameUtil.saveGameSnapshot(intent, game)
                fragment.startActivity(intent)
            }
        }
    }

}
