/*
 * One click listener that plays two roles, chosen by kind, and casts its four untyped slots to
 * suit that role. Kind 0 dismisses a dialog and shares the payload with mode 0. Any other kind
 * passes a tool tap to the adapter.
 */
package com.dornenor.feature.speed

import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ActionClickListener(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // The casts throw ClassCastException if the constructor arguments do not match the
            // kind.
            0 -> {
                val dialog = first as Dialog
                val context = second as Context
                val scope = third as kotlinx.coroutines.CoroutineScope
                val payload = fourth as com.dornenor.feature.speed.GameShareWxHelper.SharePayload
                dialog.dismiss()
                com.dornenor.feature.speed.GameShareWxHelper.shareToWechat(context, scope, payload, 0)
            }
            else -> {
                val holder = first as SpeedListAdapter.ViewHolder
                val adapter = second as SpeedListAdapter
                val game = third as SpeedGame
                val tool = fourth as com.dornenor.domain.model.GameAssistTool
                // A holder that is not bound to the adapter reports NO_POSITION, so such taps are
                // ignored.
                if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    adapter.onToolAction(game, tool, holder.bindingAdapterPosition)
                }
            }
        }
    }
}
