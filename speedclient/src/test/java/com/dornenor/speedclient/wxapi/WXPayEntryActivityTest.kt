/*
 * The WeChat pay callback as the program joins it: a result whose request token is the pending
 * payment's is stored on that payment (and handed on once), a result carrying another token is not,
 * and without privacy consent the screen closes before touching anything.
 */
package com.dornenor.speedclient.wxapi

import com.dornenor.core.payment.PaymentCallbackStore
import com.dornenor.core.preference.AppPreferences
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class WXPayEntryActivityTest {
    @Before
    fun setUp() {
        AppPreferences.prefs.edit().clear().putBoolean("privacy_consent_granted", true).commit()
    }

    private fun payResult(token: String, errCode: Int) = PayResp().apply {
        extData = token
        this.errCode = errCode
    }

    @Test
    fun aPayResultIsMatchedToThePendingPaymentByItsToken() {
        val prepared = requireNotNull(PaymentCallbackStore.preparePayment("video", "ORDER-1", "wx-app"))

        // The results are handed to onResp as the SDK's handleIntent would (no WeChat runs here to
        // send them, so onCreate's registration is not run).
        val other = buildScreen(WXPayEntryActivity::class.java).get()
        other.onResp(payResult("another-token", BaseResp.ErrCode.ERR_OK))
        assertNull(PaymentCallbackStore.consumePendingCallback("video", "ORDER-1"))

        val activity = buildScreen(WXPayEntryActivity::class.java).get()
        activity.onResp(payResult(prepared.requestToken, BaseResp.ErrCode.ERR_USER_CANCEL))
        assertTrue(activity.isFinishing)
        val callback = requireNotNull(PaymentCallbackStore.consumePendingCallback("video", "ORDER-1"))
        assertEquals("cancel", callback.status)
        assertNull(PaymentCallbackStore.consumePendingCallback("video", "ORDER-1"))
    }

    @Test
    fun withoutConsentTheCallbackScreenClosesAtOnce() {
        AppPreferences.prefs.edit().putBoolean("privacy_consent_granted", false).commit()
        val activity = buildScreen(WXPayEntryActivity::class.java).create().get()
        assertTrue(activity.isFinishing)
    }
}
