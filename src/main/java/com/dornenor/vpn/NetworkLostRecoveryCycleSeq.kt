/*
 * Thread-safe cycle counter that starts at zero.
 */
package com.dornenor.vpn

import java.util.concurrent.atomic.AtomicInteger

class NetworkLostRecoveryCycleSeq {
    private val seq = AtomicInteger(0)
    
    fun currentCycle(): Int = seq.get()
    /**
     * Increments first, so the first call returns 1.
     */
    fun nextCycle(): Int = seq.incrementAndGet()
}
