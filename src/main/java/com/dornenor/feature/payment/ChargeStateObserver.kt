/*
 * Renders each PaymentUiState onto the ChargeFragment and acts on the one-shot results it carries.
 * Every call refreshes the package list, the amount label, the purchase button and the tip text.
 * If an order is present, it launches WeChat or Alipay payment and then clears the order from the
 * view model's state, so each order is handled only once. A successful payment shows a
 * non-cancelable result dialog. The fragment's hasPendingResult flag and alertDialog reference
 * keep repeated emissions from stacking dialogs. It reads fragment._binding with !!, so it must
 * only run while the fragment's view exists.
 */
package com.dornenor.feature.payment

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.dornenor.core.payment.PaymentCallbackStore
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * UI 状态观察者 —— 驱动所有界面组件的刷新，并处理支付结果（成功对话框 / 拉起微信 / 拉起支付宝）。
 */
class ChargeStateObserver(private val fragment: ChargeFragment) {
    suspend operator fun invoke(state: PaymentUiState) {
        val adapter = fragment.packageAdapter
        adapter.packages = state.packages
        adapter.selectedPosition = state.selectedPackageIndex
        // A full refresh is used because the list and the selection can both change in the same
        // state.
        adapter.notifyDataSetChanged()

        val selectedPackage = state.packages.getOrNull(state.selectedPackageIndex)
        // Prefers payableAmount and falls back to the selected package's price. For example, a
        // blank payableAmount with price "30" shows "¥30", and with neither value the label shows
        // "¥--".
        var displayAmount = state.payableAmount.ifBlank { selectedPackage?.price.orEmpty() }
        if (displayAmount.isNotBlank()) displayAmount = "¥$displayAmount"
        else displayAmount = "¥--"

        val binding = fragment._binding!!
        binding.tvTicketDiscountN.text = "暂不支持，按套餐价结算"
        binding.tvCurrentPackageAmount.text = displayAmount

        val processing = state.isLoading || state.isCheckingOrder
        binding.loadingView.visibility = View.GONE
        // The button is disabled while loading or checking an order, or when there are no
        // packages, and is dimmed to 0.55 alpha when disabled.
        binding.chargeBuyButton.isEnabled = !processing && state.packages.isNotEmpty()
        binding.chargeBuyButton.alpha = if (binding.chargeBuyButton.isEnabled) 1f else 0.55f

        val message = state.tipMessage
        // The tip is hidden when blank, when it contains the coupon notice written by
        // PackageSelectAction, or when it equals the default prompt. The text is still assigned,
        // so it stays current while hidden.
        val shouldShowMessage = message.isNotBlank() &&
            !(message.contains("优惠券暂不可用", ignoreCase = false)) &&
            message != "选择移动端套餐后可继续支付"
        binding.tvTipMessage.text = message
        binding.tvTipMessage.visibility = if (shouldShowMessage) View.VISIBLE else View.GONE

        // Any state without paymentSuccess re-arms the flag, so a later success can show its
        // dialog again.
        if (!state.paymentSuccess) {
            // 尚未出结果，重置去重标志
            fragment.hasPendingResult = false
        }

        // The order acts as a one-shot command, and WeChat info takes precedence when both payment
        // infos are present.
        state.order?.let { order ->
            val weChatPayInfo = order.wechatPayInfo
            val aliPayInfo = order.aliPayInfo

            when {
                weChatPayInfo != null -> {
                    // The order code comes from the view model's current state rather than this
                    // snapshot. It keys the pending payment in PaymentCallbackStore.
                    val orderCode = fragment.viewModel.uiStateFlow.value.pendingOrderCode

                    val rawAppId = weChatPayInfo.appId.takeIf { it.isNotBlank() } ?: "YOUR_WECHAT_APP_ID"
                    val request = PayReq().apply {
                        appId = rawAppId
                        partnerId = weChatPayInfo.partnerId
                        prepayId = weChatPayInfo.prepayId
                        packageValue = weChatPayInfo.packageValue
                        nonceStr = weChatPayInfo.nonceStr
                        timeStamp = weChatPayInfo.timeStamp
                        sign = weChatPayInfo.sign
                    }
                    // When the request fails the SDK's argument check, the failure is reported
                    // through the view model and a toast, and nothing is sent.
                    if (!request.checkArgs()) {
                        fragment.viewModel.onPaymentFailed("微信支付参数异常，请稍后重试")
                        Toast.makeText(fragment.requireContext(), "微信支付参数异常，请稍后重试", Toast.LENGTH_SHORT).show()
                    } else {
                        // A null result means another WeChat payment is still pending, so only one
                        // runs at a time. Otherwise its requestToken goes into extData so the
                        // callback can be matched to this request.
                        val prepared = PaymentCallbackStore.preparePayment("mobile", orderCode, rawAppId)
                        if (prepared == null) {
                            fragment.viewModel.onPaymentFailed("已有微信支付正在处理，请先确认上一笔结果")
                            Toast.makeText(fragment.requireContext(), "已有微信支付正在处理，请先确认上一笔结果", Toast.LENGTH_SHORT).show()
                        } else {
                            request.extData = prepared.requestToken
                            Toast.makeText(fragment.requireContext(), "正在拉起微信支付", Toast.LENGTH_SHORT).show()
                            val api: IWXAPI = WXAPIFactory.createWXAPI(fragment.requireActivity(), rawAppId)
                            // A registerApp failure is ignored; only the result of sendReq decides
                            // whether the launch counts as started.
                            runCatching { api.registerApp(rawAppId) }
                            // 发送失败或抛出异常均视为未能启动
                            val ok = runCatching { api.sendReq(request) }.getOrDefault(false)
                            if (!ok) {
                                // Releases the slot reserved by preparePayment so that a retry is
                                // not rejected as a duplicate.
                                PaymentCallbackStore.clearPendingPayment(orderCode)
                                fragment.viewModel.onPaymentFailed("微信支付未能启动，请稍后重试")
                                Toast.makeText(fragment.requireContext(), "微信支付未能启动，请稍后重试", Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
                // A blank Alipay string falls through to the else branch as invalid order
                // parameters.
                aliPayInfo != null && aliPayInfo.isNotBlank() -> {
                    fragment.activity?.let { currentActivity ->
                        val weakActivity = WeakReference(currentActivity)
                        val viewModel = fragment.viewModel
                        // 已有支付宝支付在进行时不再重复拉起
                        if (viewModel.pendingJob?.isActive != true) {
                            // Uses customScope when set, otherwise viewModelScope. The job is
                            // saved in pendingJob so the check above sees it while it is active.
                            viewModel.pendingJob = (viewModel.customScope ?: viewModel.viewModelScope).launch {
                                launchAlipayCheckoutCoroutine(viewModel, weakActivity, aliPayInfo)
                            }
                        }
                    }
                }
                else -> {
                    fragment.viewModel.onPaymentFailed("订单支付参数异常，请重新下单")
                    Toast.makeText(fragment.requireContext(), "订单支付参数异常，请重新下单", Toast.LENGTH_SHORT).show()
                }
            }
            // 清除已处理的订单
            fragment.viewModel.uiState.value = fragment.viewModel.uiState.value.copy(order = null)
        }

        // The dialog is shown only on the first success emission; the flag is set immediately, and
        // the isShowing check covers a dialog that is already open.
        if (state.paymentSuccess && !fragment.hasPendingResult &&
            fragment.alertDialog?.isShowing != true
        ) {
            fragment.hasPendingResult = true
            // The tip message is reused as the dialog text, with a default success text when it is
            // blank.
            val dialogMessage = message.ifBlank { "支付成功" }
            // When the fragment is not added, the flag stays set and no dialog is shown until a
            // non-success state resets it.
            if (fragment.isAdded) {
                fragment.alertDialog?.takeIf { it.isShowing }?.let { runCatching { it.dismiss() } }
                val dialogView = LayoutInflater.from(fragment.requireContext())
                    .inflate(R.layout.dialog_payment_result, null, false)
                dialogView.findViewById<TextView>(R.id.tv_title).text = "支付状态"
                dialogView.findViewById<TextView>(R.id.tv_message).text = dialogMessage
                dialogView.findViewById<TextView>(R.id.btn_cancel).text = "返回"
                val btnConfirm = dialogView.findViewById<TextView>(R.id.btn_confirm)
                val btnClose = dialogView.findViewById<TextView>(R.id.btn_close)
                // Only the cancel button, relabelled as the return action, remains visible.
                btnConfirm.visibility = View.GONE
                btnClose.visibility = View.GONE
                val newDialog = AlertDialog.Builder(fragment.requireContext())
                    .setView(dialogView)
                    .setCancelable(false)
                    .create()
                // A transparent window background lets the inflated layout draw its own
                // background.
                newDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                newDialog.show()
                val tvClose = dialogView.findViewById<TextView>(R.id.btn_cancel)
                // Clearing the reference on close lets a later success show a new dialog.
                tvClose.setOnClickListener {
                    newDialog.dismiss()
                    fragment.alertDialog = null
                }
                fragment.alertDialog = newDialog
            }
        }
    }
}
