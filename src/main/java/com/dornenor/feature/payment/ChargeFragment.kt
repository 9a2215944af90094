/*
 * Shows the charge package grid, forwards package selection and purchase clicks to
 * PaymentViewModel, and reacts to payment results. onViewCreated copies the package and plan ids
 * from the activity intent into the view model, binds the grid, and collects three flows: uiState
 * is rendered by ChargeStateObserver and drives a progress dialog, the app events deliver payment
 * callbacks, and the view model's
 * events become toasts. Payment results also come from PaymentCallbackStore, which onResume checks
 * first. Both paths go through handlePaymentEvent. When no callback is waiting, onResume restarts
 * order polling for the pending order.
 */
package com.dornenor.feature.payment

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import com.dornenor.core.base.BaseFragment
import com.dornenor.core.event.AppEvent
import com.dornenor.core.extensions.collectFragmentFlow
import com.dornenor.core.extensions.collectFragmentStateFlow
import com.dornenor.core.extensions.setOnThrottledClickListener
import com.dornenor.core.payment.PaymentCallbackStore
import com.dornenor.core.ui.SystemTipDialogs
import com.dornenor.feature.payment.databinding.FragmentChargeBinding
import kotlinx.coroutines.launch

class ChargeFragment : BaseFragment<FragmentChargeBinding>(FragmentChargeBinding::inflate) {
    internal val viewModel: PaymentViewModel by viewModels()
    internal lateinit var packageAdapter: PackageListAdapter
    /**
     * Exists only while uiState reports isCheckingOrder, and is set back to null when checking
     * stops or the view is destroyed.
     */
    internal var progressDialog: SystemTipDialogs.TipDialog? = null
    internal var pendingTask: PaymentMethodDialog? = null
    internal var alertDialog: AlertDialog? = null
    internal var hasPendingResult = false

    /**
     * runCatching swallows anything dismiss throws, so teardown always reaches
     * super.onDestroyView; clearing the references lets a recreated view build new dialogs.
     */
    override fun onDestroyView() {
        progressDialog?.takeIf { it.isShowing }?.let { runCatching { it.dismiss() } }
        progressDialog = null
        pendingTask?.dismiss()
        pendingTask = null
        alertDialog?.takeIf { it.isShowing }?.let { runCatching { it.dismiss() } }
        alertDialog = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing extras become empty strings through orEmpty, and both values are trimmed before
        // being stored as the initial ids.
        val orderInfo = activity?.intent?.getStringExtra("extra_package_id").orEmpty()
        val lastToast = activity?.intent?.getStringExtra("extra_plan_id").orEmpty()
        viewModel.orderInfo = orderInfo.trim()
        viewModel.lastToast = lastToast.trim()

        // The adapter moves its own highlight before calling back, so the view model only receives
        // the clicked index.
        packageAdapter = PackageListAdapter { position ->
            PackageSelectAction(this)(position)
        }
        val pa = binding
        pa.chargeNotice.text =
            "本应用仅用于加速访问境内及境外符合中国法律法规允许公开访问的网络内容，不提供任何形式的穿透或突破网络限制（翻墙）功能。"

        // Two columns, with spacing taken from the base_6 dimension.
        val layoutManager = GridLayoutManager(requireContext(), 2)
        pa.chargePackageList.apply {
            this.layoutManager = layoutManager
            adapter = packageAdapter
            addItemDecoration(
                GridSpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.base_6))
            )
        }

        pa.chargeCouponRow.apply {
            isClickable = false
            isFocusable = false
        }

        pa.chargeBuyButton.setOnThrottledClickListener {
            PurchaseClickAction(this)(it)
        }

        // The null check keeps a single dialog when uiState re-emits while checking is still true.
        collectFragmentStateFlow(viewModel.uiState) { state ->
            ChargeStateObserver(this)(state)
            if (state.isCheckingOrder) {
                if (progressDialog == null) {
                    progressDialog = SystemTipDialogs.show(
                        requireActivity(),
                        message = "等待支付完成中...",
                        showCancel = false,
                        showCloseButton = false,
                        onConfirm = {},
                    )
                }
            } else {
                progressDialog?.takeIf { it.isShowing }?.let { runCatching { it.dismiss() } }
                progressDialog = null
            }
        }

        // Only PaymentCallback events are handled; every other AppEvent is ignored.
        collectFragmentFlow(AppEvent.readOnlyEvents) { event ->
            when (event) {
                is AppEvent.PaymentCallback -> handlePaymentEvent(event)
                else -> {}
            }
        }

        collectFragmentFlow(viewModel.events) { event ->
            when (event) {
                is PaymentEvent.ShowToast ->
                    Toast.makeText(requireContext(), event.message, Toast.LENGTH_SHORT).show()
            }
        }

        // Load the package list once, unless a load is already running or packages are present
        val packageModel = viewModel
        // The load is skipped while a previous load job is active or packages are already present,
        // so a recreated view does not fetch again; the job runs on scopeOverride when set,
        // otherwise on viewModelScope.
        if (packageModel.refreshJob?.isActive != true && packageModel.uiState.value.packages.isEmpty()) {
            packageModel.refreshJob = (packageModel.customScope ?: packageModel.viewModelScope).launch {
                loadPackagesCoroutine(packageModel)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val orderId = viewModel.uiState.value.pendingOrderCode
        // A stored callback for the pending order takes priority, and the early return means
        // polling is not restarted in that case.
        val pendingCallback = PaymentCallbackStore.consumePendingCallback("mobile", orderId)
        if (pendingCallback != null) {
            handlePaymentEvent(pendingCallback)
            return
        }

        // Restart order polling for the pending order when nothing is already checking it
        val model = viewModel
        val state = model.uiState.value
        // Polling restarts only if no order check is in progress and no polling job is active;
        // a blank order code leaves nothing to poll.
        if (!state.isCheckingOrder && model.orderCheckJob?.isActive != true) {
            val orderCode = state.pendingOrderCode
            if (!orderCode.isBlank()) {
                model.startOrderCheck(orderCode, PaymentViewModel.POLL_DELAYS, false)
            }
        }
    }

    /**
     * Accepts only wechat callbacks in the mobile flow whose order code matches a non-blank
     * pending order; all others are dropped.
     */
    internal fun handlePaymentEvent(callback: AppEvent.PaymentCallback) {
        if (callback.platform != "wechat") return
        val orderId = viewModel.uiState.value.pendingOrderCode
        if (orderId.isBlank()) return
        if (callback.flow != "mobile" || callback.orderCode != orderId) return

        // Prefer a stored callback for this order over the one that was delivered
        val latest = PaymentCallbackStore.consumePendingCallback("mobile", orderId)
        // A stored callback for the same order, if one exists, decides the status instead of the
        // delivered one.
        when ((latest ?: callback).status) {
            "success" -> {
                Toast.makeText(requireContext(), "支付结果已返回，正在确认订单", Toast.LENGTH_SHORT).show()
                // A success report is not final; the view model is asked to check the order
                // status.
                viewModel.checkOrderStatus()
            }
            "cancel" -> {
                viewModel.onPaymentFailed("已取消支付")
                Toast.makeText(requireContext(), "已取消支付", Toast.LENGTH_SHORT).show()
            }
            else -> {
                viewModel.setPaymentMessage("支付未完成，请稍后重试")
                Toast.makeText(requireContext(), "支付未完成，请稍后重试", Toast.LENGTH_LONG).show()
            }
        }
    }
}
