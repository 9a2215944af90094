/*
 * One listener serves two buttons chosen by mode: mode 0 copies the shown log text to the
 * clipboard, and any other mode switches the activity to the Core log view.
 */
package com.dornenor.feature.speed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast

internal class RuntimeLogClickListener2(
    private val activity: RuntimeLogActivity,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val text = activity.binding.logText.text?.toString().orEmpty()
                // Blank or missing text only shows a toast, and nothing is copied.
                if (text.isBlank()) {
                    Toast.makeText(activity, "当前日志为空", Toast.LENGTH_SHORT).show()
                } else {
                    val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText(activity.mode.label, text))
                    Toast.makeText(activity, "已复制${activity.mode.label}", Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                // Refreshes only on an actual switch, so repeated clicks while already in Core do
                // nothing.
                if (activity.mode != RuntimeLogActivity.Mode.Core) {
                    activity.mode = RuntimeLogActivity.Mode.Core
                    activity.refreshLogs()
                }
            }
        }
    }
}
