/*
 * Builds and shows a full-screen confirmation dialog from a view-binding layout on a transparent
 * window, and returns the shown Dialog so callers can dismiss it later. Each button runs its
 * callback first and then dismisses; the close button is a second cancel path that appears only
 * when cancel is hidden and showDivider is true.
 */
package com.dornenor.core.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dornenor.core.R
import com.dornenor.core.databinding.DialogCommonSystemTipBinding

/**
 * 系统提示弹窗
 */
object SystemTipDialog {

    fun showSystemTipDialog(
        context: Context,
        title: String = "系统提醒",
        message: CharSequence,
        confirmText: String = "确定",
        cancelText: String = "取消",
        showCancel: Boolean = true,
        showDivider: Boolean = true,
        cancelable: Boolean = true,
        onConfirm: () -> Unit,
        onCancel: (() -> Unit)? = null,
    ): Dialog {
        val dialog = Dialog(context)
        val binding = DialogCommonSystemTipBinding.inflate(LayoutInflater.from(context))
        // This gap is applied as cancel's end margin and confirm's start margin, and it drops to 0
        // on both when cancel is hidden.
        val buttonGap = context.resources.getDimensionPixelSize(R.dimen.dialog_button_gap)

        binding.tvTitle.text = title
        binding.tvMessage.text = message
        // LinkMovementMethod makes ClickableSpans in the message respond to taps; the transparent
        // highlight hides the press color.
        binding.tvMessage.movementMethod = LinkMovementMethod.getInstance()
        binding.tvMessage.highlightColor = android.graphics.Color.TRANSPARENT
        binding.btnConfirm.text = confirmText
        binding.btnCancel.text = cancelText
        binding.btnCancel.visibility = if (showCancel) View.VISIBLE else View.GONE
        // With the defaults, cancel is shown and close is hidden; showCancel=false with
        // showDivider=true shows close instead.
        binding.btnClose.visibility = if (showDivider && !showCancel) View.VISIBLE else View.GONE

        (binding.btnCancel.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            params.marginEnd = if (showCancel) buttonGap else 0
            // Reassigning layoutParams makes the margin change take effect.
            binding.btnCancel.layoutParams = params
        }
        (binding.btnConfirm.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            params.marginStart = if (showCancel) buttonGap else 0
            binding.btnConfirm.layoutParams = params
        }

        binding.btnConfirm.setOnClickListener { onConfirm(); dialog.dismiss() }
        binding.btnCancel.setOnClickListener { onCancel?.invoke(); dialog.dismiss() }
        // Close runs the same onCancel as the cancel button.
        binding.btnClose.setOnClickListener { onCancel?.invoke(); dialog.dismiss() }

        dialog.setContentView(binding.root)
        // Back presses and outside touches dismiss without calling onCancel, because no cancel
        // listener is set.
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelable)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The window fills the screen, so the layout itself decides where the visible card sits.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.show()
        return dialog
    }
}
