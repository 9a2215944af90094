/*
 * Routes a click on a hot-game row to the adapter. Action 0 opens the game's detail, and any other
 * value runs the adapter's game click handler.
 */
package com.dornenor.speedclient

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class GameItemClickListener(private val adapter: GameLibraryHotGameAdapter, private val holder: GameLibraryHotGameAdapter.ViewHolder, private val clickAction: Int) : View.OnClickListener {
    override fun onClick(view: View): Unit {
        val holder = holder
        val adapter = adapter
        // The position is read at click time, not bind time, so the click maps to the row's
        // current item. NO_POSITION is skipped, so a click on an unbound or pending holder calls
        // nothing.
        when (clickAction) {
            0 -> {
                val game2 = holder.bindingAdapterPosition.takeIf {
                    it != RecyclerView.NO_POSITION
                }?.let { pos -> adapter.currentList[pos] }
                game2?.let { adapter.onGameDetail(it) }
            }
            else -> {
                val game = holder.bindingAdapterPosition.takeIf {
                    it != RecyclerView.NO_POSITION
                }?.let { pos -> adapter.currentList[pos] }
                game?.let { adapter.onGameClick(it) }
            }
        }
    }
}
