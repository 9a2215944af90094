/*
 * Before payment, the chosen charge package is checked again against the server. run fetches the
 * user's packages and looks for the one matching productId and channelId. On success it shows a
 * confirmation dialog, and the dialog's positive button opens a payment method dialog for that
 * package. The activity's progressDialog and paymentTask fields are shared state: an earlier
 * dialog is dismissed before a new one takes its place. Whatever the outcome, activity.paused is
 * cleared when run ends.
 */
package com.dornenor.speedclient

import com.blankj.utilcode.util.ToastUtils
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.core.ui.SystemTipDialogs
import com.dornenor.feature.payment.PaymentMethodDialog

internal class PackageChargeCoroutine(
    private val activity: WebActivity,
    private val productId: String,
    private val channelId: String,
    private val sourceTag: String,
) {
    suspend fun run() {
        try {
            val chargePackagesResult = activity.orderRepository.getPacketList(AppPreferences.getUserId())
            when (chargePackagesResult) {
                is CallResult.Success -> {
                    // The activity may have closed while the fetch was suspended, and showing a
                    // dialog on it would then fail, so the result is dropped.
                    if (activity.isFinishing || activity.isDestroyed) return
                    val latestPackage = findMatchingChargePackage(productId, channelId, chargePackagesResult.value)
                    // No match means the package list has changed since the page loaded, so the
                    // user is asked to refresh rather than pay a stale price.
                    if (latestPackage == null) {
                        ToastUtils.a("套餐已变更，请刷新页面后重试")
                        return
                    }
                    activity.progressDialog?.let { d ->
                        if (d.isShowing) {
                            // runCatching keeps a failed dismissal from stopping the new dialog
                            // from being shown.
                            runCatching { d.dismiss() }
                        }
                    }
                    activity.progressDialog = SystemTipDialogs.show(
                        context = activity,
                        title = "充值前请确认",
                        message = "本应用仅用于加速访问境内及境外符合中国法律法规允许公开访问的网络内容，不提供任何形式的穿透或突破网络限制（翻墙）功能。\n\n是否继续充值？",
                        positiveButtonText = "已了解，继续",
                        negativeButtonText = "暂不充值",
                        isPositiveButtonEnabled = true,
                        isCancelable = true,
                        isCanceledOnTouchOutside = true,
                        onPositiveButtonClicked = {
                            if (activity.isFinishing || activity.isDestroyed) return@show
                            activity.paymentTask?.dismiss()
                            val paymentTask = PaymentMethodDialog(
                                activity,
                                latestPackage.price,
                                PaymentMethodSelectedHandler(activity, latestPackage)
                            )
                            paymentTask.dialogView.show()
                            activity.paymentTask = paymentTask
                        }
                    )
                }

                is CallResult.Failure -> {
                    // A blank server message falls back to a generic retry text.
                    ToastUtils.a(chargePackagesResult.message.ifBlank { "无法校验套餐，请稍后重试" })
                }

                is CallResult.Loading -> Unit
            }
        } finally {
            // This runs on success, failure, early return or cancellation, so this call never
            // leaves paused set.
            activity.paused = false
        }
    }
}
