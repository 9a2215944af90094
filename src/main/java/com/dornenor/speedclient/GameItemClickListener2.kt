package com.dornenor.speedclient

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GameItemClickListener2(
    private val holder: GameLibrarySectionAdapter.GameViewHolder,
    private val adapter: GameLibrarySectionAdapter,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The position is NO_POSITION during removal or pending layout, so those taps are ignored.
        val position = holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val item = adapter.currentList[position]
        if (item is LibraryItem.GameItem) {
            // kind 0 opens the game, kind 2 (the area button) its acceleration options; any other
            // value runs the action button.
            when (kind) {
                0 -> adapter.onGameClick(item.game)
                2 -> adapter.onGameLongClick(item.game)
                else -> adapter.onGameDetail(item.game)
            }
        }
    }
}
