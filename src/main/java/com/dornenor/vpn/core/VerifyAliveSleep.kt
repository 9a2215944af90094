/*
 * Sleeps for backoffMs and returns false if interrupted; the interrupt flag is left cleared.
 */
package com.dornenor.vpn.core

internal object VerifyAliveSleep : (Long) -> Boolean {
    override fun invoke(backoffMs: Long): Boolean =
    try {
        Thread.sleep(backoffMs)
        true
    } catch (_: InterruptedException) {
        false
    }
}
