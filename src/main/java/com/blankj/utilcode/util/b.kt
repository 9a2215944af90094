/*
 * The project's own small helpers under a library package name (the build left them here): the
 * intent that opens the charge (plan purchase) screen from the speed and mine screens' "去充值",
 * and the check that an app-update download address is one the updater can fetch.
 */
package com.blankj.utilcode.util

import android.content.Context
import android.content.Intent

object b {
    /** The intent for the charge screen, started by class name as the screens start each other. */
    @JvmStatic
    fun e(context: Context): Intent =
        Intent().setClassName(context, "com.dornenor.feature.payment.ChargeActivity")

    /** Whether [url] is an http or https address (the updater fetches nothing else). */
    @JvmStatic
    fun i(url: String?): Boolean {
        val text = url?.trim().orEmpty()
        return text.startsWith("https://", ignoreCase = true) || text.startsWith("http://", ignoreCase = true)
    }
}
