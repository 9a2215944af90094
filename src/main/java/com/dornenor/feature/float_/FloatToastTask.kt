/*
 * Runnable for handler posts: kind 0 shows a float toast with the text, and any other kind passes
 * the context and text to a tunnel-stopped log upload.
 */
package com.dornenor.feature.float_

import android.content.Context
import com.dornenor.vpn.logging.RuntimeLogUploader

class FloatToastTask(
    val context: Context,
    val text: String,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> FloatToast.showNow(context, text)
            else -> RuntimeLogUploader.uploadCurrentLogs(context, text)
        }
    }
}
