/*
 * Writes error-level messages to logcat under the HardBreakController tag.
 */
package com.dornenor.vpn.hardbreak

import android.util.Log

object ErrorLogger : (String) -> Unit {
    override fun invoke(it: String) {
        Log.e("HardBreakController", it)
    }
}
