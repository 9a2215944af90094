/*
 * Starts the game from the detail screen's launch intent, turning a missing install or a failed
 * start into a toast instead of a crash.
 */
package com.dornenor.feature.speed

import android.content.ActivityNotFoundException
import android.view.View

/**
 * 点击"启动"按钮后的处理逻辑。
 */
internal class LaunchGameClick(private val activity: GameDetailActivity) : Function1<View, Unit> {
    override fun invoke(view: View) {
        val intent = activity.buildLaunchIntent()
        if (intent == null) {
            activity.showToast("未检测到游戏安装", false)
            return
        }
        // Only these three exceptions are caught; any other exception thrown by startActivity
        // still propagates.
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            activity.showToast("暂时无法启动游戏，请尝试从桌面打开", false)
        } catch (e: SecurityException) {
            activity.showToast("暂时无法启动游戏，请尝试从桌面打开", false)
        } catch (e: IllegalArgumentException) {
            activity.showToast("游戏启动信息异常，请尝试从桌面打开", false)
        }
    }

}
