/*
 * Writes warning-level messages to logcat under the HardBreakController tag.
 */
package com.dornenor.vpn.hardbreak

import android.util.Log

object WarnLogger : (String) -> Unit {
    override fun invoke(it: String) {
        Log.w("HardBreakController", it)
    }
}
