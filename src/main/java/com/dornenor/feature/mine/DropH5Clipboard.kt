/*
 * Puts text the drop page asks to copy (YLBridge.copyText, e.g. a device code for Twitch) on the
 * system clipboard.
 */
package com.dornenor.feature.mine

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object DropH5Clipboard {
    fun copy(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("drop_h5", text))
    }
}
