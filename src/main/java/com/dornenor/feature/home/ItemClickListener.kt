/*
 * Turns a click on a list row into the adapter's item callback, looking up the row's item from its
 * current binding position.
 */
package com.dornenor.feature.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemClickListener(
    private val holder: GameListAdapter.ViewHolder,
    private val adapter: GameListAdapter,
    private val mode: Int
) : View.OnClickListener {
    // Every mode forwards the click to the adapter's item callback.
    override fun onClick(v: View) {
        // A holder not bound to an adapter position reports NO_POSITION, so the click is dropped,
        // as it is when getItem yields null.
        holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
            ?.let { adapter.getItem(it) }
            ?.let { adapter.onItemClick(it) }
    }
}
