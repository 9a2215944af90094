/*
 * Static helpers around a booster feature: a check against the current snapshot, launching an
 * entry screen, and a confirm dialog whose message ends in a clickable help link. Screens are
 * started by class-name string, so when a screen cannot be started the failure is caught and shown
 * as a short toast instead of a crash. The dialog is shown through SystemTipDialogs, and the
 * caller's confirm callback is passed straight through.
 */
package com.dornenor.core.ui

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.dornenor.core.R
import com.dornenor.core.constants.SnapshotHolder

object BoosterPrompts {

    @JvmStatic
    fun isBoosterUnlocked(): Boolean {
        // Both conditions must hold, a positive port and that exact game id string, so a port of
        // zero or below always yields false.
        return SnapshotHolder.current.port > 0 &&
            SnapshotHolder.current.gameId == "1848"
    }

    @JvmStatic
    fun openBoosterEntry(context: Context) {
        runCatching {
            context.startActivity(
                Intent().setClassName(
                    context,
                    "com.dornenor.feature.mine.DropWebActivity"
                )
            )
        }.onFailure {
            Toast.makeText(context, "掉宝入口暂不可用", Toast.LENGTH_SHORT).show()
        }
    }

    @JvmStatic
    fun showAccelerateDialog(context: Context, onConfirm: (() -> Unit)?) {
        val content = SpannableString("该功能需要加速Twitch掉宝，是否立即加速Twitch掉宝？\n\n查看《使用步骤》")
        // The trailing 8 characters form the clickable help link
        val start = content.length - 8
        // Example: for a text of N characters, the span covers indexes N-8 up to N, end exclusive.
        // Because the span is exclusive at both edges, text inserted at either edge would not join
        // the link.
        content.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    runCatching {
                        context.startActivity(
                            Intent()
                                .setClassName(context, "com.dornenor.speedclient.WebActivity")
                                .putExtra("url", "https://help.example/twitch-help.html")
                                .putExtra("title", "使用步骤")
                        )
                    }.onFailure {
                        Toast.makeText(context, "帮助页暂不可用", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Colors the link with the accent color and turns off the underline that
                    // ClickableSpan draws by default.
                    ds.color = ContextCompat.getColor(context, R.color.colorAccent)
                    ds.isUnderlineText = false
                }
            },
            start,
            content.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        SystemTipDialogs.show(
            context = context,
            title = "提示",
            message = content,
            confirmText = "立即加速",
            cancelText = "取消",
            onConfirm = onConfirm ?: {}
        )
    }

}
