/*
 * Click listener for the runtime log screen whose behaviour is fixed by the action code given at
 * construction. ACTION_COPY copies the displayed log text, and every other value switches the
 * screen to the Core log source.
 */
package com.dornenor.feature.speed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import com.dornenor.feature.speed.databinding.ActivityRuntimeLogBinding

/**
 * Handles the copy button click (writes the log content to the clipboard) and, for any other action, switches to the Core log.
 */
class RuntimeLogClickListener(private val activity: RuntimeLogActivity, private val action: Int) : View.OnClickListener {
    companion object {
        /** Copy button click action. */
        const val ACTION_COPY = 0
    }

    /**
     * Execute different actions based on action: copy logs to clipboard or switch to the Core log.
     */
    override fun onClick(v: View) {
        when (action) {
            ACTION_COPY -> {
                val binding = activity.binding as ActivityRuntimeLogBinding
                // Null text becomes an empty string, which the blank check below reports as an
                // empty log instead of copying it.
                val content = (binding.logText.text ?: "").toString()
                if (content.isBlank()) {
                    Toast.makeText(activity, "当前日志为空", Toast.LENGTH_SHORT).show()
                } else {
                    val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The current source's title serves both as the clip label and in the
                    // confirmation toast.
                    clipboard.setPrimaryClip(ClipData.newPlainText(activity.currentSource.title, content))
                    Toast.makeText(activity, "已复制${activity.currentSource.title}", Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                // The log is reloaded only when the source actually changes, so repeated taps
                // while Core is shown do nothing.
                if (activity.currentSource != RuntimeLogActivity.LogSource.Core) {
                    activity.currentSource = RuntimeLogActivity.LogSource.Core
                    activity.showLogContent()
                }
            }
        }
    }
}
