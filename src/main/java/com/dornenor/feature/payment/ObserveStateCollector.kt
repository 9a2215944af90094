/*
 * Renders each PaymentUiState emission onto the fragment. It refreshes the package adapter and the
 * bound views, launches a WeChat or Alipay payment when the state carries an order, and shows a
 * success dialog. It consumes an order by writing the state back with order set to null, so a
 * later emission does not launch it again. It shares the fragment's pendingResult flag and dialog
 * field so that success dialogs do not stack.
 */
package com.dornenor.feature.payment

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.dornenor.core.payment.PendingWechatPaymentStore
import com.dornenor.feature.float_.translate.TaskRunnable2

/**
 * ChargeFragment lambda class for observeState
 */
class ObserveStateCollector(private val fragment: ChargeFragment) : (PaymentUiState) -> Unit {
    override fun invoke(state: PaymentUiState) {
        fragment.packageAdapter.packages = state.packages
        fragment.packageAdapter.selectedPosition = state.selectedPackageIndex
        // The whole list is redrawn because the packages and the selected position are replaced on
        // every emission without diffing.
        fragment.packageAdapter.notifyDataSetChanged()

        fragment.binding.hintText.text = "暂不支持，按套餐价结算"
        fragment.binding.balanceLayout.visibility = if (state.packages.isNotEmpty()) View.VISIBLE else View.GONE
        fragment.binding.balanceLayout.isEnabled = false
        fragment.binding.balanceLayout.alpha = 0.65f
        // headerText is disabled while loading or checking an order, and also when there are no
        // packages; alpha 0.6 marks the disabled look.
        val disabledByState = state.isLoading || state.isCheckingOrder
        fragment.binding.headerText.isEnabled = !disabledByState && state.packages.isNotEmpty()
        fragment.binding.headerText.alpha = if (fragment.binding.headerText.isEnabled) 1f else 0.6f
        val tip = state.tipMessage
        fragment.binding.payText.text = tip
        fragment.binding.payText.visibility = if (tip.isBlank()) View.GONE else View.VISIBLE

        // Any emission with paymentSuccess false re-arms the success dialog, so a later success
        // shows it again.
        if (!state.paymentSuccess) {
            fragment.pendingResult = false
        }

        state.order?.let { order ->
            val wechatInfo = order.wechatPayInfo
            val aliPayInfo = order.aliPayInfo
            if (wechatInfo != null) {
                val appId = wechatInfo.appId.ifBlank { "YOUR_WECHAT_APP_ID" }
                val pendingOrderNo = fragment.viewModel.uiState.value.pendingOrderCode
                val request = PayReq().apply {
                    this.appId = appId
                    partnerId = wechatInfo.partnerId
                    prepayId = wechatInfo.prepayId
                    packageValue = wechatInfo.packageValue
                    nonceStr = wechatInfo.nonceStr
                    timeStamp = wechatInfo.timeStamp
                    sign = wechatInfo.sign
                }
                // checkArgs is the WeChat SDK's own validation of the request fields. On failure
                // the message goes to the view model and a toast, and no pending session is
                // prepared.
                if (!request.checkArgs()) {
                    fragment.viewModel.showMessage("微信支付参数异常，请稍后重试")
                    Toast.makeText(fragment.requireContext(), "微信支付参数异常，请稍后重试", Toast.LENGTH_SHORT).show()
                } else {
                    val session = PendingWechatPaymentStore.prepareWechatPayment(
                        source = "mobile",
                        orderNo = pendingOrderNo,
                        appId = appId
                    )
                    // The code treats a null session as another WeChat payment still pending.
                    // Otherwise the session's requestToken is sent in the request's extData.
                    if (session == null) {
                        fragment.viewModel.showMessage("已有微信支付正在处理，请先确认上一笔结果")
                        Toast.makeText(fragment.requireContext(), "已有微信支付正在处理，请先确认上一笔结果", Toast.LENGTH_SHORT).show()
                    } else {
                        request.extData = session.requestToken
                        Toast.makeText(fragment.requireContext(), "正在拉起微信支付", Toast.LENGTH_SHORT).show()
                        val wxapi = WXAPIFactory.createWXAPI(fragment.requireActivity(), appId)
                        // runCatching keeps SDK exceptions from escaping the collector; a sendReq
                        // that throws counts the same as one that returns false.
                        runCatching { wxapi.registerApp(appId) }
                        val triggered = runCatching { wxapi.sendReq(request) }.getOrDefault(false)
                        if (!triggered) {
                            // This clears the pending entry prepared above for source "mobile" and
                            // this order number.
                            PendingWechatPaymentStore.clearPendingCallback("mobile", pendingOrderNo)
                            fragment.viewModel.showMessage("微信支付未能启动，请稍后重试")
                            Toast.makeText(fragment.requireContext(), "微信支付未能启动，请稍后重试", Toast.LENGTH_LONG).show()
                        }
                    }
                }
            } else if (!aliPayInfo.isNullOrBlank()) {
                // The Alipay payment runs on a new thread through TaskRunnable2, and only while
                // the fragment still has an activity.
                val activity = fragment.activity
                if (activity != null) {
                    Thread(
                        TaskRunnable2(1, fragment, activity, aliPayInfo)
                    ).start()
                }
            } else {
                fragment.viewModel.showMessage("订单支付参数异常，请重新下单")
                Toast.makeText(fragment.requireContext(), "订单支付参数异常，请重新下单", Toast.LENGTH_SHORT).show()
            }
            // This runs after every branch, failures included, so a failed order is not retried by
            // later emissions; the copy is made from the latest state, not from this snapshot.
            fragment.viewModel.mutableUiState.value = fragment.viewModel.mutableUiState.value.copy(order = null)
        }

        // The dialog appears only for a success not yet shown and when no earlier dialog is still
        // visible.
        if (state.paymentSuccess && !fragment.pendingResult && (fragment.dialog == null || fragment.dialog?.isShowing == false)) {
            fragment.pendingResult = true
            val message = tip.ifBlank { "支付成功" }
            // pendingResult is already set here, so a detached fragment still counts the result as
            // shown.
            if (!fragment.isAdded) return
            fragment.dialog?.dismiss()
            val result = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.common_dialog_single_btn, null, false)
            result.findViewById<TextView>(R.id.tv_title).text = "支付状态"
            result.findViewById<TextView>(R.id.tv_message).text = message
            result.findViewById<TextView>(R.id.btn_confirm).text = "返回"
            val btnNegative = result.findViewById<TextView>(R.id.btn_negative)
            val btnClose = result.findViewById<TextView>(R.id.btn_close)
            btnNegative.visibility = View.GONE
            btnClose.visibility = View.GONE

            val alertDialog = AlertDialog.Builder(fragment.requireContext())
                .setView(result)
                .setCancelable(false)
                .create()
            alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            alertDialog.show()

            // The dialog is not cancelable, so this button is its only way to close.
            result.findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
                alertDialog.dismiss()
            }
            fragment.dialog = alertDialog
        }
    }
}
