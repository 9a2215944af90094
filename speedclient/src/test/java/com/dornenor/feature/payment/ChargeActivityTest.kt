/*
 * The charge screen as the program joins it: after a login through the CProxClient stand-in it
 * lists the stand-in's packages; "立即购买", the notice's "已了解，继续", then Alipay in the
 * payment-method sheet creates an order, which the stand-in's billing leaves unpaid; a payment
 * callback for another order is ignored, a cancelled one for this order drops it. Alipay's own pay
 * page is declared, and back from it the screen checks the order (unpaid). Choosing WeChat
 * without the WeChat app installed creates no order.
 */
package com.dornenor.feature.payment

import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.idleUntil
import com.dornenor.testing.logIn
import android.content.Intent
import android.os.Looper
import android.view.View
import com.alipay.sdk.app.H5PayActivity
import com.dornenor.core.event.AppEvent
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class ChargeActivityTest {

    private lateinit var screen: ActivityController<ChargeActivity>

    /** Opens the charge screen, waits for its packages, and taps buy and the notice's continue. */
    private fun openPaymentSheet(): ChargeFragment {
        screen = buildScreen(ChargeActivity::class.java).setup()
        val activity = screen.get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.cl) as ChargeFragment
        idleUntil { fragment.packageAdapter.itemCount > 0 && fragment.binding.chargeBuyButton.isEnabled }
        fragment.binding.chargeBuyButton.performClick()
        fragment.progressDialog!!.findViewById<View>(R.id.btn_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    @Test
    fun packagesAreListedAndAnAlipayOrderStaysUnpaid() {
        logIn("13800000821")
        val fragment = openPaymentSheet()
        val packages = fragment.viewModel.uiStateFlow.value.packages
        assertTrue(packages.isNotEmpty())
        assertEquals(packages.size, fragment.binding.chargePackageList.adapter!!.itemCount)
        assertEquals("¥${packages[0].price}", fragment.binding.tvCurrentPackageAmount.text.toString())

        val sheet = fragment.pendingTask!!
        sheet.binding.layoutAlipay.performClick()
        assertEquals("alipay", sheet.selectedMethod)
        sheet.binding.btnConfirm.performClick()
        idleUntil { fragment.viewModel.uiStateFlow.value.pendingOrderCode.isNotBlank() }
        val orderCode = fragment.viewModel.uiStateFlow.value.pendingOrderCode
        assertTrue(orderCode.startsWith("YL"))
        // The Alipay SDK, with no Alipay app here, comes back without a paid result; the order stays.
        idleUntil { fragment.viewModel.pendingJob?.isActive == false }
        assertEquals(orderCode, fragment.viewModel.uiStateFlow.value.pendingOrderCode)

        val check = runBlocking { ServiceLocator.paymentRepository.checkOrder(AppPreferences.getToken(), orderCode) }
        assertEquals("订单未支付", (check as CallResult.Failure).message)
        assertFalse(fragment.viewModel.uiStateFlow.value.paymentSuccess)

        AppEvent.post(AppEvent.PaymentCallback("wechat", "cancel", -2, "", "mobile", "YL-another-order"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(orderCode, fragment.viewModel.uiStateFlow.value.pendingOrderCode)
        AppEvent.post(AppEvent.PaymentCallback("wechat", "cancel", -2, "", "mobile", orderCode))
        idleUntil { fragment.viewModel.uiStateFlow.value.pendingOrderCode.isBlank() }
        assertEquals("已取消支付", fragment.viewModel.uiStateFlow.value.tipMessage)
        assertFalse(fragment.viewModel.uiStateFlow.value.paymentSuccess)
    }

    @Test
    fun backFromAlipaysPayPageTheScreenChecksTheOrder() {
        logIn("13800000823")
        val fragment = openPaymentSheet()
        // With no Alipay app the SDK pays on its own page, declared as its AAR declares it.
        val activity = screen.get()
        assertNotNull(activity.packageManager.resolveActivity(Intent(activity, H5PayActivity::class.java), 0))
        val sheet = fragment.pendingTask!!
        sheet.binding.layoutAlipay.performClick()
        sheet.binding.btnConfirm.performClick()
        idleUntil { fragment.viewModel.pendingJob?.isActive == false }
        val orderCode = fragment.viewModel.uiStateFlow.value.pendingOrderCode
        assertTrue(orderCode.isNotBlank())

        // Leaving the pay page brings the charge screen back, which checks the order: unpaid.
        screen.pause().resume()
        idleUntil { fragment.viewModel.uiStateFlow.value.tipMessage == "订单未支付" }
        assertEquals("订单未支付", fragment.viewModel.uiStateFlow.value.tipMessage)
        assertEquals(orderCode, fragment.viewModel.uiStateFlow.value.pendingOrderCode)
        assertFalse(fragment.viewModel.uiStateFlow.value.paymentSuccess)
    }

    @Test
    fun weChatWithoutItsAppCreatesNoOrder() {
        logIn("13800000822")
        val fragment = openPaymentSheet()
        fragment.pendingTask!!.binding.btnConfirm.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("未安装微信，请先安装后再进行支付", ShadowToast.getTextOfLatestToast())
        assertEquals("", fragment.viewModel.uiStateFlow.value.pendingOrderCode)
    }
}
