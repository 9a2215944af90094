/*
 * Handles a tap on the purchase entry: logged-out users get the login prompt, users on a timed
 * package get an informational dialog with only a dismiss button, and everyone else gets a
 * purchase-notice dialog whose confirm button runs MineFragmentLaunchAction.
 */
package com.dornenor.feature.mine

import android.view.View
import com.dornenor.core.ui.SystemTipDialogs

class PurchaseInfoClickListener(private val fragment: MineFragment) : (View) -> Unit  {
    override fun invoke(it: View) {
        if (!fragment.isLoggedIn()) {
            fragment.openLogin()
            return
        }

        // The safe-call chain gives null when there is no user, so comparing with true treats a
        // missing user as not being on a timed package.
        if (fragment.user?.let { MembershipHelper.isTimedPackage(it) } == true) {
            fragment.context?.let { context ->
                SystemTipDialogs.show(
                    context = context,
                    title = "购买说明",
                    message = "当前套餐不支持 App 内购买，请前往官网购买",
                    confirmText = "我知道了",
                    showCancel = false,
                    onConfirm = NoOpAction
                )
            }
            return
        }

        fragment.context?.let { context ->
            SystemTipDialogs.show(
                context = context,
                title = "购买须知",
                message = "本应用仅用于加速访问境内及境外符合中国法律法规允许公开访问的网络内容，不提供任何形式的穿透或突破网络限制（翻墙）功能",
                confirmText = "确定",
                cancelText = "取消",
                onConfirm = MineFragmentLaunchAction(fragment)
            )
        }
    }
}
