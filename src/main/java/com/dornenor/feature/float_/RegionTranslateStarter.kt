/*
 * Gates the region-translate tool: it reads the VPN flag and the acceleration-session state on the
 * IO dispatcher, then shows a toast, opens the permission guide or attaches the selection overlay,
 * stopping at the first check that fails.
 */
package com.dornenor.feature.float_

import android.content.Intent
import com.dornenor.core.preference.AppPreferences
import com.dornenor.feature.float_.guide.FloatPermissionGuideActivity
import com.dornenor.feature.float_.translate.RectCallbackAdapter
import com.dornenor.feature.float_.translate.RegionSelector
import com.dornenor.vpn.VpnManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 区域翻译入口拦截
 *
 * 执行：检查 VPN → 检查悬浮窗权限 → 显示选框工具
 */
class RegionTranslateStarter {
    suspend fun start() {
        val (vpnOn, hasActiveAccelerateSession) = withContext(Dispatchers.IO) {
            val vpnOn = AppPreferences.isDesiredAccelerationActive()
            // The session is queried only when the VPN flag is on; otherwise it counts as
            // inactive.
            val hasActiveAccelerateSession = if (vpnOn) VpnManager.isAccelerationSessionActive() else false
            vpnOn to hasActiveAccelerateSession
        }
        if (!vpnOn || !hasActiveAccelerateSession) {
            FloatWindowManager.showToast()
            return
        }

        if (!FloatPermissionGuideActivity.GuideStatus.isGuideCompleted(FloatWindowManager.appContext)) {
            val context = FloatWindowManager.appContext
            context.startActivity(
                Intent(context, FloatPermissionGuideActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            return
        }

        // 选框工具尚未显示时才添加
        val controller = FloatWindowManager.selectionController
        // A non-null selectionView means the overlay is already attached, so repeated calls never
        // add a second one.
        if (controller.selectionView == null) {
            val callback = RectCallbackAdapter(controller)
            val selectionView = RegionSelector.SelectionView(controller.context, callback)
            val params = WindowLayouts.selectionLayoutParams()
            // selectionView is recorded only if addView succeeds, so a failed add leaves the next
            // call free to try again.
            runCatching {
                controller.windowManager.addView(selectionView, params)
            }.onSuccess {
                controller.selectionView = selectionView
            }
        }
    }
}
