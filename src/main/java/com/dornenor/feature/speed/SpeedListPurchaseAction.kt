/*
 * Handles the purchase entry point. When in-app purchase is unsupported it shows a non-cancelable,
 * single-button tip; otherwise it starts the activity from an intent built from the context.
 */
package com.dornenor.feature.speed

import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.ui.SystemTipDialogs

/**
 * 统一处理购买入口：
 * - 当前不支持 App 内购买时弹提示框，引导前往官网购买；
 * - 否则直接跳转。
 */

class SpeedListPurchaseAction(
    private val fragment: SpeedListFragment,
) : () -> Unit {
    override fun invoke() {
        // Exits silently if the fragment has no context or is detached, because both the dialog
        // and startActivity need an attached fragment.
        val ctx = fragment.context ?: return
        if (!fragment.isAdded) return
        if (AppPreferences.isInAppPurchaseUnsupported()) {
            val ctx = fragment.context ?: run {
                return
            }
            if (!fragment.isAdded) {
                return
            }
            fragment.showDialog(
                SystemTipDialogs.show(
                    context = ctx,
                    title = "温馨提示",
                    message = "当前套餐不支持 App 内购买，请前往官网购买",
                    confirmText = "我知道了",
                    cancelable = false,
                    showCancel = false,
                    onConfirm = {},
                )
            )
        } else {
            fragment.startActivity(com.blankj.utilcode.util.b.e(ctx))
        }
    }
}
