/*
 * Writes warnings with a throwable's stack trace under the HardBreakController tag.
 */
package com.dornenor.vpn.hardbreak

import android.util.Log

object WarnWithErrorLogger : (String, Throwable) -> Unit {
    override fun invoke(message: String, error: Throwable) {
        Log.w("HardBreakController", message, error)
    }
}
