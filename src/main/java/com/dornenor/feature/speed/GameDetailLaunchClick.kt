/*
 * Launch button handler that builds the game's launch intent and starts it. A missing install or a
 * known launch failure becomes a non-error message.
 */
package com.dornenor.feature.speed

import android.content.ActivityNotFoundException
import android.view.View

internal class GameDetailLaunchClick(
    private val activity: GameDetailActivity,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val intent = activity.buildLaunchIntent()
        if (intent == null) {
            activity.showMessage("未检测到游戏安装", isError = false)
            return
        }
        // Activity-not-found and security failures share one hint, a bad argument gets another,
        // and any other exception is rethrown.
        runCatching {
            activity.startActivity(intent)
        }.onFailure { throwable ->
            when (throwable) {
                is ActivityNotFoundException,
                is SecurityException,
                -> activity.showMessage("暂时无法启动游戏，请尝试从桌面打开", isError = false)
                is IllegalArgumentException -> activity.showMessage("游戏启动信息异常，请尝试从桌面打开", isError = false)
                else -> throw throwable
            }
        }
    }
}
