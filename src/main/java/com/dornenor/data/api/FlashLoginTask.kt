/*
 * Defers the native flash-login call, passing account, number, ticket, ticketMax and certNumber
 * unchanged. A request queued as flashLogin gets SHORT priority in ApiService.
 */
package com.dornenor.data.api

import com.dornenor.data.native_bridge.NativeBridge

class FlashLoginTask(
    private val account: String,
    private val number: String,
    private val ticket: String,
    private val ticketMax: String,
    private val certNumber: String
) : () -> String {
    override fun invoke(): String {
        return NativeBridge.DornenorFlashlogin(account, number, ticket, ticketMax, certNumber)
    }
}
