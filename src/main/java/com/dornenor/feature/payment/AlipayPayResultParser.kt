/*
 * Sorts the resultStatus that the Alipay SDK's payV2 returns into the three things the checkout
 * coroutine does next: check the order with the server, report a cancelled payment, or report a
 * failure. Only the server's order check decides whether an order is paid, so a paid or still
 * processing status both lead to that check.
 */
package com.dornenor.feature.payment

/** What launchAlipayCheckoutCoroutine does after the Alipay SDK returns. */
enum class AlipayPayAction { VERIFY_ORDER, USER_CANCELLED, FAILED }

object AlipayPayResultParser {
    /**
     * "9000" (paid), "8000" (being processed) and "6004" (result unknown) are checked with the
     * server; "6001" is the user backing out; every other status, blank included, is a failure.
     */
    fun classify(resultStatus: String): AlipayPayAction = when (resultStatus) {
        "9000", "8000", "6004" -> AlipayPayAction.VERIFY_ORDER
        "6001" -> AlipayPayAction.USER_CANCELLED
        else -> AlipayPayAction.FAILED
    }
}
