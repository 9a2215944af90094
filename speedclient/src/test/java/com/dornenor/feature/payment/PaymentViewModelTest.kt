/*
 * The charge screen's view model as the program joins it: the packages load from the CProxClient
 * stand-in with the first one selected, a WeChat order is created for it, and the order, left
 * unpaid, is checked (three tries) and reported unpaid; nothing is marked paid.
 */
package com.dornenor.feature.payment

import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.logIn
import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AppTestRunner::class)
class PaymentViewModelTest {
    @Test
    fun aCreatedOrderChecksOutUnpaid() {
        val phone = "13800000601"
        logIn(phone)

        val viewModel = PaymentViewModel()
        runBlocking { loadPackagesCoroutine(viewModel) }
        val loaded = viewModel.uiStateFlow.value
        assertTrue(loaded.packages.isNotEmpty())
        assertEquals(loaded.packages[0].price, loaded.payableAmount)

        runBlocking { createOrderCoroutine(viewModel, "wechat") }
        val created = viewModel.uiStateFlow.value
        assertEquals("微信订单已创建，请在微信完成支付", created.tipMessage)
        assertEquals(created.order?.orderCode, created.pendingOrderCode)
        assertEquals(created.pendingOrderCode, PaymentGatewayImpl.getPendingOrderCode())

        viewModel.checkOrderStatus()
        for (attempt in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (viewModel.uiStateFlow.value.tipMessage == "订单未支付") break
            Thread.sleep(25)
        }
        val state = viewModel.uiStateFlow.value
        assertEquals("订单未支付", state.tipMessage)
        assertFalse(state.isCheckingOrder)
        assertFalse(state.paymentSuccess)
        assertEquals(created.pendingOrderCode, state.pendingOrderCode)
    }
}
