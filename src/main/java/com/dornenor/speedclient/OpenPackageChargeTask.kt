/*
 * Checks a package and plan chosen in a web page against a freshly fetched package list before any
 * payment starts. A match needs both trimmed ids to agree and a strictly positive decimal price.
 * Only then is a confirmation dialog shown. Its confirm button opens PaymentMethodDialog wired to
 * PayPlatformSelectedAction with the verified values, so order creation uses values from the list
 * rather than the raw arguments.
 */
package com.dornenor.speedclient

import com.blankj.utilcode.util.ToastUtils
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.Result
import com.dornenor.core.security.LogRedactor
import com.dornenor.core.ui.SystemTipDialog
import com.dornenor.feature.payment.PaymentMethodDialog

internal class OpenPackageChargeTask(
    private val activity: WebActivity,
    private val packageId: String,
    private val planId: String,
    private val channel: String,
) {
    /**
     * 打开当前套餐充值。
     *
     * 按 packageId（为空时取套餐 id）与 planId 从最新的套餐列表中定位套餐，并校验价格为正数。
     * 先弹出系统消息弹窗：确认后才打开微信/支付宝支付弹窗。
     */
    suspend fun invoke() {
        val result = activity.paymentRepository.getPacketList(AppPreferences.sessionId)
        when (result) {
            is Result.Success -> {
                val wantedPackageId = packageId.trim()
                val wantedPlanId = planId.trim()
                val packages = result.value
                // Recheck the requested plan against the latest package list.
                val verifiedPlan = if (wantedPackageId.isBlank() || wantedPlanId.isBlank()) {
                    // A blank package id or plan id can never match, so the request is rejected
                    // without searching the list.
                    null
                } else {
                    // Only the first matching package is checked, so a bad price on it gives null
                    // even when a later duplicate has a valid one. Example: a wanted id "12"
                    // matches a package whose packageId is blank and whose id is " 12 ".
                    packages.firstOrNull { pkg ->
                        val pkgId = pkg.packageId.ifBlank { pkg.id }.trim()
                        pkgId == wantedPackageId && pkg.planId.trim() == wantedPlanId
                    }?.let { matched ->
                        val price = matched.price.trim()
                        val priceDecimal = price.toBigDecimalOrNull()
                        // Prices that fail to parse, or that are zero or negative, such as "abc",
                        // "0" or "-1", are rejected. "9.90" passes and is kept as the trimmed
                        // text, not as the BigDecimal.
                        if (priceDecimal == null || priceDecimal.signum() != 1) {
                            null
                        } else {
                            VerifiedWebCheckout(
                                packageId = matched.packageId.ifBlank { matched.id }.trim(),
                                planId = matched.planId.trim(),
                                price = price,
                            )
                        }
                    }
                }

                // A rejected plan ends the method here, before the confirmation dialog, so no
                // payment dialog can open for it.
                if (verifiedPlan == null) {
                    LogRedactor
                    ToastUtils.a("套餐已变更，请刷新页面后重试")
                    return
                }

                val title = "充值前请确认"
                val message = "本应用仅用于加速访问境内及境外符合中国法律法规允许公开访问的网络内容，不提供任何形式的穿透或突破网络限制（翻墙）功能。\n\n是否继续充值？"
                SystemTipDialog.showSystemTipDialog(
                    context = activity,
                    title = title,
                    message = message,
                    confirmText = "已了解，继续",
                    cancelText = "暂不充值",
                    isReversal = true,
                    showCancel = true,
                    confirmOnRight = true,
                    onConfirm = {
                        val dialog = PaymentMethodDialog(
                            activity = activity,
                            price = verifiedPlan.price,
                            onPlatformSelected = PayPlatformSelectedAction(activity, verifiedPlan),
                        )
                        dialog.dialog.show()
                    }
                )
            }
            is Result.Loading -> Unit
            is Result.Error -> {
                // A blank error message is replaced by a fixed fallback text, while a Loading
                // result above does nothing.
                val rawMsg = result.message
                LogRedactor
                ToastUtils.a(if (rawMsg.isBlank()) "无法校验套餐，请稍后重试" else rawMsg)
            }
        }
    }
}
