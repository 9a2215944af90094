/*
 * Counterpart of the primary listener with the mapping reversed: kind 0 sends the row's Game to
 * onAccelerateClick, and any other kind sends it to onItemClick.
 */
package com.dornenor.feature.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.domain.model.Game

/**
 * 列表项点击：kind 为 0 时触发加速点击，否则触发条目点击。
 */
class GameListSecondaryClickListener(
    private val kind: Int,
    private val holder: GameListAdapter.ViewHolder,
    private val adapter: GameListAdapter
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) adapter.onAccelerateClick(adapter.getItem(pos) as Game)
            }
            else -> {
                // For example, kind 1 on a row now at position 4 calls onItemClick with
                // getItem(4). A row without a position, NO_POSITION, is ignored.
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) adapter.onItemClick(adapter.getItem(pos) as Game)
            }
        }
    }
}
