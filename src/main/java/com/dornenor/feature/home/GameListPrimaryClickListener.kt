/*
 * Row click listener where kind chooses the action: 0 sends the row's Game to onItemClick, and any
 * other value sends it to onAccelerateClick.
 */
package com.dornenor.feature.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.domain.model.Game

/**
 * 列表项点击：kind 为 0 时触发条目点击，否则触发加速点击。
 */
class GameListPrimaryClickListener(
    private val kind: Int,
    private val holder: GameListAdapter.ViewHolder,
    private val adapter: GameListAdapter
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // The position is read when the click happens, not when the row was bound, so it
                // gives the row's current item. NO_POSITION makes the click do nothing, and the
                // cast requires every item to be a Game.
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) adapter.onItemClick(adapter.getItem(pos) as Game)
            }
            else -> {
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) adapter.onAccelerateClick(adapter.getItem(pos) as Game)
            }
        }
    }
}
