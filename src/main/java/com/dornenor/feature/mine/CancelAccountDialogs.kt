/*
 * Builds a full-screen notice dialog with fade-and-scale enter and exit animations.
 * showCancelAccountDialog finds the Activity behind the context, shows the dialog with its mask
 * and panel hidden, then animates both in. The confirm and close buttons both go through
 * dismissWithAnimation, which fades the views out before dismissing. A lifecycle observer
 * dismisses the dialog when the Activity is destroyed, and the dismiss listener removes that
 * observer so it does not outlive the dialog.
 */
package com.dornenor.feature.mine

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.dornenor.feature.mine.R

object CancelAccountDialogs {

    @JvmStatic
    fun dismissWithAnimation(dialog: Dialog, backgroundMask: View, contentPanel: View) {
        // 用标记防止重复执行关闭动画
        if (!dialog.isShowing || contentPanel.getTag(R.id.layout_content_panel) == true) return
        contentPanel.setTag(R.id.layout_content_panel, true)
        backgroundMask.animate()
            .alpha(0f)
            .setDuration(180)
            .start()
        contentPanel.animate()
            .alpha(0f)
            .scaleX(0.96f)
            .scaleY(0.96f)
            .setDuration(180)
            .withEndAction {
                // Dismissing in the end action lets the 180 ms fade finish before the window is
                // removed.
                dialog.dismiss()
            }
            .start()
    }

    @JvmStatic
    fun showCancelAccountDialog(context: Context, type: String): Dialog? {
        var current: Context? = context
        var activity: Activity? = null
        // Unwraps ContextWrapper layers until an Activity is found; with no Activity underneath,
        // activity stays null and the dialog is still shown, but without the lifecycle observer.
        while (current != null) {
            if (current is Activity) {
                activity = current
                break
            }
            current = (current as? ContextWrapper)?.baseContext
        }
        // Returns null rather than showing a window on an Activity that is going away.
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) return null

        val dialog = Dialog(context, R.style.Theme_SpeedClient_FullScreenDialog)
        val view = View.inflate(context, R.layout.dialog_cancel_account_notice, null)
        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val contentPanel = view.findViewById<View>(R.id.layout_content_panel)
        val backgroundMask = view.findViewById<View>(R.id.view_background_mask)

        val contentTitle = view.findViewById<TextView>(R.id.tv_content_title)
        val contentMessage = view.findViewById<TextView>(R.id.tv_message)

        // Any other type keeps the title and message text from the layout.
        if (type == "cancel_account") {
            contentTitle.text = "注销申请已提交"
            contentMessage.text = "我们已收到你的账号注销申请，会尽快根据你留下的联系方式与你沟通处理。"
        }

        // Starting hidden and scaled to 0.94 keeps the first frame after show invisible, so the
        // panel visibly grows to 1.
        backgroundMask.alpha = 0f
        contentPanel.alpha = 0f
        contentPanel.scaleX = 0.94f
        contentPanel.scaleY = 0.94f

        val lifecycleOwner = activity as? LifecycleOwner
        val lifecycle: Lifecycle? = lifecycleOwner?.lifecycle
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        }
        lifecycle?.addObserver(lifecycleObserver)

        dialog.setOnDismissListener {
            backgroundMask.clearAnimation()
            contentPanel.clearAnimation()
            lifecycle?.removeObserver(lifecycleObserver)
        }

        view.findViewById<View>(R.id.btn_confirm).setOnClickListener {
            dismissWithAnimation(dialog, backgroundMask, contentPanel)
        }
        view.findViewById<View>(R.id.btn_close).setOnClickListener {
            dismissWithAnimation(dialog, backgroundMask, contentPanel)
        }

        dialog.show()
        backgroundMask.animate()
            .alpha(1f)
            .setDuration(160)
            .start()
        contentPanel.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(220)
            .start()
        return dialog
    }
}
