/*
 * Function-typed clock that returns milliseconds since boot, sleep included.
 */
package com.dornenor.feature.mine

import android.os.SystemClock

internal object ElapsedRealtimeClock : () -> Long {
    override fun invoke(): Long = SystemClock.elapsedRealtime()
}
