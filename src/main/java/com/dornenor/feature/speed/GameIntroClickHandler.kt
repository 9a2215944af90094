/*
 * Decides what the start-acceleration tap on the game intro screen does. It checks, in order,
 * whether the game is already running, whether the user is logged in, whether there is a plan, and
 * whether the game is installed. Each failed check shows a dialog, toast or page and returns. Only
 * when all checks pass does it save the area and method choice and open the detail screen.
 */
package com.dornenor.feature.speed

import android.view.View
import android.widget.Toast
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.security.UrlGuard
import com.dornenor.core.ui.SystemTipDialogs
import com.dornenor.vpn.VpnManager

/**
 * Handles the start-acceleration click on GameIntroActivity.
 */
class GameIntroClickHandler(private val activity: GameIntroActivity) : (View) -> Unit {

    /**
     * Dispatch different actions based on current game state: launch acceleration, login redirect, membership redirect, or install guide.
     */
    override fun invoke(v: View) {
        val currentGame = activity.currentGame ?: return
        // The running game skips every check and reopens its detail screen without asking for VPN
        // permission again.
        if (VpnManager.currentSessionGameIdForUi() == currentGame.id) {
            activity.openGameDetail(currentGame, autoStart = false)
            return
        }
        if (AppPreferences.getLoginToken().isBlank()) {
            SystemTipDialogs.show(activity, "系统提醒", "登录后即可使用加速功能，是否立即登录？", "去登录", "取消", cancelable = true, showCloseButton = true,
                onConfirm = LoginRedirectAction(activity)
            )
            return
        }
        if (!AppPreferences.hasActivePlan()) {
            // A missing plan blocks the tap only when membership was not refreshed recently for
            // this token. After a recent refresh, the tap falls through to the install check.
            if (!CdKeyMembershipRefreshTracker.isRecentlyRefreshed(AppPreferences.getLoginToken())) {
                SystemTipDialogs.show(activity, "系统提醒", "当前账号无套餐，需要充值后加速，是否去充值？", "去充值", "取消", cancelable = true, showCloseButton = true,
                    onConfirm = PurchaseGuardAction(activity)
                )
                return
            }
        }
        // Installation is required only when notInstallStart equals the string "0". The download
        // guide is preferred over the raw download URL, which is preferred over a plain toast.
        if (currentGame.notInstallStart == "0" && !activity.isGameInstalled(currentGame)) {
            val guide = activity.downloadGuide
            if (guide != null && GameTextUtils.isHttpUrl(guide.url)) {
                Toast.makeText(activity, "检测到本机未安装，为您打开下载指南", Toast.LENGTH_SHORT).show()
                activity.openWebPage(guide.url, guide.title)
                return
            }
            if (currentGame.downloadUrl.isNotBlank()) {
                UrlGuard.openInBrowser(activity, currentGame.downloadUrl, "目前暂不提供该游戏下载", "目前暂不提供该游戏下载")
            } else {
                Toast.makeText(activity, "请先安装该游戏后再开启加速", Toast.LENGTH_SHORT).show()
            }
            return
        }
        // The resolved choice is written to the activity fields, its intent extras and preferences
        // before the detail screen opens with the VPN permission check.
        val selection = currentGame.resolveSelection(activity.selectedAreaId, "", activity.selectedMethodId, "")
        activity.selectedAreaId = selection.areaId
        activity.selectedMethodId = selection.methodId
        activity.updateIntentExtras()
        AppPreferences.saveGameSelection(currentGame.id, activity.selectedAreaId, activity.selectedMethodId)
        activity.openGameDetail(currentGame, autoStart = true)
    }
}
