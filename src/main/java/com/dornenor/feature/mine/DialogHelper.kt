/*
 * Builds and shows a full-screen account dialog that fades in, and closes it with a matching
 * fade-out. showAccountDialog makes the root and panel transparent and slightly shrunk before
 * show(), then animates them to full opacity and scale. Both the cancel and close buttons route to
 * dismissWithAnimation, which waits for the panel animation to end before calling
 * dialog.dismiss().
 */
package com.dornenor.feature.mine

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.msdk.adapter.klevin.R

object DialogHelper {

    fun showAccountDialog(context: Context, type: String) {
        val dialog = Dialog(context, R.style.FullScreenDialog)
        val dialogView = View.inflate(context, R.layout.dialog_account_action, null)
        dialog.setContentView(dialogView)
        dialog.setCancelable(true)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val panel = dialogView.findViewById<View>(R.id.panel)
        val root = dialogView.findViewById<View>(R.id.root)
        val titleTextView = dialogView.findViewById<TextView>(R.id.tv_title)
        val messageTextView = dialogView.findViewById<TextView>(R.id.tv_message)
        // Only the cancel_account type replaces the title and message; any other type keeps the
        // text the layout defines.
        if (type == "cancel_account") {
            titleTextView.text = "注销申请已提交"
            messageTextView.text = "我们已收到你的账号注销申请，会尽快根据你留下的联系方式与你沟通处理。"
        }
        root.alpha = 0f
        panel.alpha = 0f
        panel.scaleX = 0.94f
        panel.scaleY = 0.94f
        dialogView.findViewById<View>(R.id.btn_cancel).setOnClickListener(DialogClickListener(dialog, root, panel, 0))
        dialogView.findViewById<View>(R.id.btn_close).setOnClickListener(DialogButtonClickListener(0, dialog, root, panel))
        dialog.show()
        root.animate().alpha(1f).setDuration(160).start()
        panel.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(220).start()
    }

    fun dismissWithAnimation(dialog: Dialog, root: View, panel: View) {
        if (dialog.isShowing) {
            // The tag marks a dismiss animation that is already running
            if (panel.getTag(R.id.panel) == true) {
                return
            }
            // Setting the tag before animating makes a second tap during the 180 ms fade return
            // early, instead of starting another animation and a second dismiss.
            panel.setTag(R.id.panel, true)
            root.animate().alpha(0f).setDuration(180).start()
            panel.animate().alpha(0f).scaleX(0.96f).scaleY(0.96f).setDuration(180).withEndAction { dialog.dismiss() }.start()
        }
    }
}
