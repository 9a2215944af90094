/*
 * Purchase action for the game detail screen: when the stored package is timed, only a tip dialog
 * is shown and no purchase flow starts; otherwise an activity is started directly.
 */
package com.dornenor.feature.speed

import com.alipay.security.mobile.module.utils.a
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.ui.SystemTipDialog

class PurchaseDialogAction(private val activity: GameDetailActivity) : () -> Unit {
    override fun invoke() {
        val timed = AppPreferences.isTimedPackage()
        if (timed) {
            SystemTipDialog.showSystemTipDialog(
                activity,
                "购买方式",
                "当前套餐不支持 App 内购买，请前往官网购买",
                "我知道了",
                null,
                false,
                true,
                false,
                {},
            )
        } else {
            activity.startActivity(a.q(activity))
        }
    }
}
