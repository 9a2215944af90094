/*
 * When in-app purchase is blocked, shows a non-cancelable, single-button notice telling the user
 * to buy the plan on the website, and its confirm does nothing; otherwise it starts the intent
 * built for this activity.
 */
package com.dornenor.feature.speed

import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.ui.SystemTipDialogs

class GameDetailPurchaseAction(private val activity: GameDetailActivity) : () -> Unit {
    override operator fun invoke() {
        if (AppPreferences.isIapBlocked()) {
            SystemTipDialogs.show(
                activity,
                "购买方式",
                "当前套餐不支持 App 内购买，请前往官网购买",
                "我知道了",
                cancelable = false,
                showCancel = false,
                onConfirm = NoOpAction2
            )
        } else {
            activity.startActivity(com.blankj.utilcode.util.b.e(activity))
        }
    }
}
