/*
 * Writes info-level messages to logcat under the HardBreakController tag.
 */
package com.dornenor.vpn.hardbreak

import android.util.Log

object InfoLogger : (String) -> Unit {
    override fun invoke(it: String) {
        Log.i("HardBreakController", it)
    }
}
