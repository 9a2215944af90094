/*
 * On long press, resolves the holder's current adapter position and hands that row's game to
 * onGameLongClick, whose result decides consumption; a holder with no position returns false.
 */
package com.dornenor.feature.speed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpeedItemLongClickListener(
    val holder: SpeedListAdapter.ViewHolder,
    val adapter: SpeedListAdapter
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val pos = holder.bindingAdapterPosition
        return if (pos != RecyclerView.NO_POSITION) {
            adapter.onGameLongClick(adapter.getItem(pos) as SpeedGame)
        } else {
            false
        }
    }
}
