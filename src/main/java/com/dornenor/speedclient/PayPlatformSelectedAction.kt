/*
 * Handles the payment app picked in PaymentMethodDialog. It checks that the chosen app is
 * installed and blocks concurrent orders with WebActivity.paymentInFlight. It then creates the
 * order in the activity's lifecycleScope and reports the outcome on the main thread.
 */
package com.dornenor.speedclient

import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.dornenor.core.extensions.isPackageInstalled
import com.dornenor.core.result.Result
import com.dornenor.core.security.LogRedactor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class PayPlatformSelectedAction(
    private val activity: WebActivity,
    private val plan: VerifiedWebCheckout,
) : (String) -> Unit {
    override fun invoke(platform: String) {
        // 检查支付应用是否已安装（WeChat/Alipay），未安装弹 toast 提示用户先装
        val (pkg, appName) = if (platform == "wechat") {
            "com.tencent.mm" to "微信"
        } else {
            "com.eg.android.AlipayGphone" to "支付宝"
        }
        // Any platform other than "wechat" is checked against the Alipay package.
        val pm = activity.packageManager
        if (!pm.isPackageInstalled(pkg)) {
            ToastUtils.a("未安装${appName}，请先安装后再进行支付")
            return
        }

        // 用验证通过的套餐创建订单，防止重复下单
        val pkgId = plan.packageId
        val planId = plan.planId
        val price = plan.price
        // The install check runs before this guard, so a missing app never sets the flag, and a
        // second tap while an order is pending returns here.
        if (activity.paymentInFlight) return
        activity.paymentInFlight = true
        // Unknown platform strings pass through unchanged as the type code: "wechat" becomes "3",
        // but "card" stays "card".
        val payPlatformType = when (platform) {
            "wechat" -> "3"
            "alipay" -> "9"
            else -> platform
        }
        activity.lifecycleScope.launch activity@{
            try {
            val result = activity.paymentRepository.createOrder(
                packageId = pkgId,
                planId = planId,
                payMoney = price,
                payPlatformType = payPlatformType,
            )
            withContext(Dispatchers.Main.immediate) {
                // If the activity is gone, the result is dropped without touching its UI.
                if (activity.isDestroyed || activity.isFinishing) {
                    activity.paymentInFlight = false
                    return@withContext
                }
                when (result) {
                    is Result.Success -> {
                        ToastUtils.a("订单创建成功")
                    }
                    is Result.Error -> {
                        val rawMsg = result.message
                        LogRedactor
                        ToastUtils.a(if (rawMsg.isBlank()) "订单创建失败，请稍后重试" else rawMsg)
                    }
                    else -> {
                        ToastUtils.a("订单创建失败，请稍后重试")
                    }
                }
            }
            } finally {
                // Clears the guard on every exit, including exceptions and cancellation when the
                // lifecycle ends.
                activity.paymentInFlight = false
            }
        }
    }
}
