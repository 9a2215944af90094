/*
 * Supplies milliseconds since boot, which keeps counting through deep sleep.
 */
package com.dornenor.vpn.hardbreak

import android.os.SystemClock

object ElapsedRealtimeClock : () -> Long {
    override fun invoke(): Long = SystemClock.elapsedRealtime()
}
