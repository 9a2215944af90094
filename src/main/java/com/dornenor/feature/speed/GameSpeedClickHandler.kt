/*
 * Decides what a tap on a game row does. It checks, in order, the login token, the subscription
 * and the installed packages, and then whether the game is already accelerating. The first check
 * that matches ends the decision.
 */
package com.dornenor.feature.speed

import com.dornenor.core.extensions.isPackageInstalled
import com.dornenor.domain.util.collectAreaNames

class GameSpeedClickHandler( private val fragment: SpeedListFragment, ) : (SpeedGame) -> Unit {


    override fun invoke(game: SpeedGame) {
        when {
            !fragment.hasToken() -> {
                fragment.navigateToLogin()
            }

            // ensureSubscriptionOrPrompt returns false when the check fails, and the click then
            // stops here.
            !fragment.ensureSubscriptionOrPrompt() -> {
                // 未通过检查时不做处理
            }

            // The download entry opens only when notInstallStart is "0" and none of the collected
            // area names is an installed package.
            game.notInstallStart == "0" && com.alipay.security.mobile.module.d.d.G(game).collectAreaNames().none {
                fragment.requireContext().packageManager.isPackageInstalled(it)
            } -> {
                fragment.openGameDownload(game)
            }

            // createGameDetailIntent gets false for a game that is already accelerating and true
            // for any other game.
            game.isAccelerating -> {
                fragment.startActivity(fragment.createGameDetailIntent(game, false))
            }
            else -> {
                fragment.startActivity(fragment.createGameDetailIntent(game, true))
            }
        }
    }
}
