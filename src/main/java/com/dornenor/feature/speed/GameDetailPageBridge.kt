/*
 * Small page helpers the game pages share. copyToClipboard puts a text on the system clipboard
 * under a label and confirms with a toast; the share sheet's "copy" button uses it for the share
 * summary.
 */
package com.dornenor.feature.speed

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

object GameDetailPageBridge {

    fun copyToClipboard(activity: Activity, label: String, text: String, toast: String) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
        Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show()
    }
}
