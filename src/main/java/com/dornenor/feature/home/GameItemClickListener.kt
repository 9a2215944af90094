/*
 * Click listener for a grid item that reads the holder's current adapter position and passes that
 * game to the adapter's item or detail callback, depending on viewType.
 */
package com.dornenor.feature.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GameItemClickListener(
    private val holder: GameGridAdapter.ViewHolder,
    private val adapter: GameGridAdapter,
    private val viewType: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val position = holder.bindingAdapterPosition
        // The position is NO_POSITION while the item is being removed or before layout, and those
        // clicks are ignored.
        if (position != RecyclerView.NO_POSITION) {
            // Same item lookup as ListAdapter.getItem, which is not accessible from here
            val game = adapter.currentList[position]
            // viewType 0 goes to onItemClick; any other value, such as 1, goes to onDetailClick.
            if (viewType == 0) {
                adapter.onItemClick(game)
            } else {
                adapter.onDetailClick(game)
            }
        }
    }
}
