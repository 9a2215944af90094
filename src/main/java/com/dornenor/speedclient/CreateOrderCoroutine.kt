/*
 * Creates an order through the activity's payment repository and starts payment from its contents:
 * WeChat when WeChat pay info is present, otherwise Alipay on a new thread when an Alipay string
 * is present. A non-blank order code is recorded as pending before payment starts, and each WeChat
 * failure path calls clearPendingOrder. Success and Error both reset paymentInFlight.
 */
package com.dornenor.speedclient

import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.dornenor.core.payment.PendingWechatPaymentStore
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.Result
import com.dornenor.domain.model.PaymentOrder

/**
 * 创建订单并拉起微信或支付宝支付。
 */
suspend fun createOrderCoroutine(
    activity: WebActivity,
    packageId: String,
    planId: String,
    payMethod: String,
    remark: String,
    referrer: String,
) {
    val repo = activity.paymentRepository
    // payMethod fills two parameters of createNode, and the session id is read from AppPreferences
    // at call time.
    val result = repo.createNode(AppPreferences.instance.sessionId, packageId, planId, payMethod, payMethod, remark)
    when (result) {
        is Result.Success -> {
            activity.paymentInFlight = false
            // Unchecked cast: a value of another type throws ClassCastException.
            val order = result.value as PaymentOrder
            // Orders rejected by B stop here, before any pending code is recorded.
            if (!com.alipay.a.b.a.B(order)) {
                ToastUtils.a("\u8ba2\u5355\u4fe1\u606f\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u4e0b\u5355")
                return
            }
            val orderCode = order.orderCode.trim()
            // A blank code clears any earlier pending order, but payment still goes ahead.
            if (orderCode.isBlank()) {
                activity.clearPendingOrder()
            } else {
                activity.pendingOrderCode = orderCode
                AppPreferences.instance.putString("pending_video_payment_order_code", orderCode)
            }
            val payInfo = order.wechatPayInfo
            val wechatPayResponse = payInfo
            if (wechatPayResponse != null) {
                // A blank appId falls back to a fixed string, which is used for both the request
                // and the API instance.
                val appId = wechatPayResponse.appId.takeUnless { it.isBlank() } ?: "YOUR_WECHAT_APP_ID"
                val req = PayReq().apply {
                    this.appId = appId
                    partnerId = wechatPayResponse.partnerId
                    prepayId = wechatPayResponse.prepayId
                    packageValue = wechatPayResponse.packageValue
                    nonceStr = wechatPayResponse.nonceStr
                    timeStamp = wechatPayResponse.timeStamp
                    sign = wechatPayResponse.sign
                }
                // checkArgs is the WeChat SDK's own check of the request fields. On failure the
                // method returns before the API is created.
                if (!req.checkArgs()) {
                    activity.clearPendingOrder()
                    ToastUtils.a("\u5fae\u4fe1\u652f\u4ed8\u53c2\u6570\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5")
                    return
                }
                val api = WXAPIFactory.createWXAPI(activity, appId)
                runCatching { api.registerApp(appId) }
                // An exception from the install check counts as not installed.
                val isWxInstalled = runCatching { api.isWXAppInstalled }.getOrDefault(false)
                if (!isWxInstalled) {
                    activity.clearPendingOrder()
                    ToastUtils.a("\u672a\u68c0\u6d4b\u5230\u5fae\u4fe1\u5ba2\u6237\u7aef")
                    return
                }
                // A null result aborts the payment. Otherwise its requestToken goes into extData,
                // which WeChat returns with the payment response.
                val pendingWechatPayment = PendingWechatPaymentStore.prepareWechatPayment(
                    "video",
                    activity.pendingOrderCode,
                    appId,
                )
                if (pendingWechatPayment == null) {
                    activity.clearPendingOrder()
                    ToastUtils.a("\u5df2\u6709\u5fae\u4fe1\u652f\u4ed8\u6b63\u5728\u5904\u7406\uff0c\u8bf7\u5148\u786e\u8ba4\u4e0a\u4e00\u7b14\u7ed3\u679c")
                    return
                }
                req.extData = pendingWechatPayment.requestToken
                runCatching { api.openWXApp() }
                // sendReq is tried at most twice, and an exception counts as false.
                var sendReqResult = runCatching { api.sendReq(req) }.getOrDefault(false)
                if (!sendReqResult) {
                    sendReqResult = runCatching { api.sendReq(req) }.getOrDefault(false)
                }
                if (!sendReqResult) {
                    activity.clearPendingOrder()
                    ToastUtils.a("\u5fae\u4fe1\u652f\u4ed8\u62c9\u8d77\u5931\u8d25")
                } else {
                    // The pending check is flagged only once WeChat has accepted the request.
                    activity.pendingOrderCheck = true
                    ToastUtils.a("\u6b63\u5728\u62c9\u8d77\u5fae\u4fe1\u652f\u4ed8")
                }
            } else {
                val aliPayInfo = order.aliPayInfo
                if (!aliPayInfo.isNullOrBlank()) {
                    // PayTask.payV2 blocks, so Alipay runs on its own thread through
                    // WebActivityOpenTask with kind 0.
                    Thread(WebActivityOpenTask(0, activity, aliPayInfo)).start()
                } else {
                    // With neither WeChat nor Alipay info, no payment starts and the pending code
                    // is cleared.
                    activity.clearPendingOrder()
                    ToastUtils.a("\u8ba2\u5355\u521b\u5efa\u6210\u529f\uff0c\u8bf7\u7a0d\u540e\u786e\u8ba4\u652f\u4ed8\u72b6\u6001")
                }
            }
        }
        is Result.Error -> {
            activity.paymentInFlight = false
            val error = result.message
            // A blank error message is replaced by fixed text.
            ToastUtils.a(if (error.isBlank()) "\u521b\u5efa\u8ba2\u5355\u5931\u8d25" else error)
        }
        // Loading leaves paymentInFlight unchanged.
        Result.Loading -> Unit
    }
}
