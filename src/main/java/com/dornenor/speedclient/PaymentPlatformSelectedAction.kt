/*
 * Handles the user's choice of payment platform in web checkout. It first checks that the activity
 * is alive and, for WeChat, that the WeChat app is installed. It then maps the platform to a
 * channel number, asks the checkout repository for a relay order and opens PaymentActivity with
 * the returned native pay URL. The activity's finishRequested flag stops a second tap from
 * starting another order: it is set before the request and cleared on failure so the user can
 * retry.
 */
package com.dornenor.speedclient

import android.os.Build
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.dornenor.core.extensions.isPackageInstalled
import com.dornenor.core.result.CallResult
import kotlinx.coroutines.launch

/** 平台选了之后 —— 微信检查装好再支付,然后真正启动 nativePay。 */
internal class PaymentPlatformSelectedAction(
    private val activity: WebActivity,
    private val order: VerifiedWebCheckout,
) : (String) -> Unit {
    override fun invoke(platform: String): Unit {
        // A late selection that arrives while the activity is closing does nothing.
        if (activity.isFinishing || activity.isDestroyed) return
        if (platform == "wechat" && !activity.packageManager.isPackageInstalled("com.tencent.mm")) {
            ToastUtils.a("未安装微信，请先安装后再进行支付")
            return
        }
        val packageId = order.packageId
        val planId = order.planId
        val price = order.price
        // This check comes after the install check, so a missing-WeChat toast never sets the flag
        // or blocks a later attempt.
        if (activity.finishRequested) return
        activity.finishRequested = true
        // "3" = wxpay, "9" = alipay; others pass through
        val channelNumber = when (platform) { "wechat" -> "3"; "alipay" -> "9"; else -> platform }
        activity.lifecycleScope.launch {
            val vpnName = Build.MODEL
            val deviceType = Build.VERSION.SDK_INT.toString()
            val result = App.repositoryRegistry.webCheckoutRepository.createRelayOrder(
                WebCheckoutQuery(packageId, planId, price, channelNumber, deviceType, vpnName)
            )
            when (result) {
                is CallResult.Success -> {
                    val prepared = result.value
                    when (prepared) {
                        is WebCheckoutPrepareResponse.TokenRedirect -> Unit
                        is WebCheckoutPrepareResponse.RelayOrder -> {
                            val nativePayUrl = prepared.nativePayUrl
                            if (nativePayUrl.isNullOrBlank()) {
                                activity.hint.text = "支付信息解析失败"
                                activity.finishRequested = false
                                return@launch
                            }
                            PaymentActivity.launch(
                                context = activity,
                                payJumpUrl = nativePayUrl,
                                paymentPlatform = PaymentActivity.PAYMENT_PLATFORM_CENTER,
                                flagBackTitle = platform,
                            )
                        }
                    }
                }
                is CallResult.Failure -> {
                    activity.hint.text = result.message
                    activity.finishRequested = false
                }
                else -> Unit
            }
        }
    }
}
