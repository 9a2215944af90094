/*
 * Reads the calling thread's interrupt flag without clearing it.
 */
package com.dornenor.vpn.core

internal object VerifyAliveLoopInterrupted : () -> Boolean {
    override fun invoke(): Boolean = Thread.currentThread().isInterrupted
}
