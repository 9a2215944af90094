/*
 * Forwards a row click to the adapter with that row's game, reading the position at click time so
 * moved rows still resolve correctly; clicks on a holder with NO_POSITION are dropped.
 */
package com.dornenor.feature.speed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpeedItemClickListener2(
    val holder: SpeedListAdapter.ViewHolder,
    val adapter: SpeedListAdapter,
    val actionType: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // actionType 0 goes to onAccelerateClick; every other value, not just 1, goes to
        // onFeedbackClick.
        when (actionType) {
            0 -> {
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) adapter.onAccelerateClick(adapter.getItem(pos) as SpeedGame)
            }
            else -> {
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) adapter.onFeedbackClick(adapter.getItem(pos) as SpeedGame)
            }
        }
    }
}
