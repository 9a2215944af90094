/*
 * Decides what a purchase tap does. Users without a login token go to login, and active members
 * get an information-only dialog. Everyone else sees a purchase notice whose confirm button runs
 * OpenSettingsAction.
 */
package com.dornenor.feature.mine

import android.view.View
import com.dornenor.core.ui.showSystemTipDialog

class PurchaseClickListener(private val fragment: MineFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        when {
            !fragment.hasLoginToken() -> fragment.navigateToLogin()
            // A null memberInfo makes this comparison false, so unknown membership falls through
            // to the purchase notice.
            fragment.memberInfo?.let { MineFragment.isMembershipActive(it) } == true -> {
                fragment.context?.showSystemTipDialog("购买说明", "当前套餐不支持 App 内购买，请前往官网购买", okText = "我知道了", showCancel = false, cancelable = true, okAction = {})
            }
            else -> {
                fragment.context?.showSystemTipDialog(
                    title = "购买须知", message = "本应用仅用于加速访问境内及境外符合中国法律法规允许公开访问的网络内容，不提供任何形式的穿透或突破网络限制（翻墙）功能",
                    okText = "确定", cancelText = "取消", cancelable = true, showCancel = true,
                    okAction = OpenSettingsAction(fragment)
                )
            }
        }
    }
}
