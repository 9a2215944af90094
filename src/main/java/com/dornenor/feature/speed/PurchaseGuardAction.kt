/*
 * Blocks in-app purchase when preferences mark it as restricted by showing a single-button tip
 * that cannot be cancelled. Otherwise it starts an activity.
 */
package com.dornenor.feature.speed

import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.ui.SystemTipDialogs

/**
 * 购买前检查限制
 */
internal class PurchaseGuardAction(
    private val activity: GameIntroActivity
) : () -> Unit {

    override fun invoke() {
        if (AppPreferences.isPurchaseRestricted()) {
            SystemTipDialogs.show(
                context = activity,
                title = "温馨提示",
                message = "当前套餐不支持 App 内购买，请前往官网购买",
                confirmText = "我知道了",
                cancelable = false,
                showCancel = false,
                onConfirm = NoOpAction
            )
            // Returning here keeps the purchase screen from opening while the tip is shown.
            return
        }
        activity.startActivity(com.blankj.utilcode.util.b.e(activity))
    }
}
