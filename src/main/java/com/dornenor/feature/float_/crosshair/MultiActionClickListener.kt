/*
 * One click listener shared by several game-list rows, chosen by [kind]: 7 a hot-game row (opens
 * the game), 9 a game-library category (selects it and shows its games), 10 a game-library row's
 * area button (the game's acceleration options). The row's position is read at click time; a
 * holder with no position does nothing.
 */
package com.dornenor.feature.float_.crosshair

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.feature.speed.HotGameAdapter
import com.dornenor.speedclient.GameLibraryCategoryAdapter
import com.dornenor.speedclient.GameLibraryHotGameAdapter

class MultiActionClickListener(
    private val kind: Int,
    private val first: Any,
    private val second: Any,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            7 -> {
                val holder = first as HotGameAdapter.ViewHolder
                val adapter = second as HotGameAdapter
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) adapter.onGameClick(adapter.currentList[position])
            }
            9 -> {
                val holder = first as GameLibraryCategoryAdapter.ViewHolder
                val adapter = second as GameLibraryCategoryAdapter
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    adapter.setSelectedPosition(position)
                    adapter.onCategoryClick(position)
                }
            }
            else -> {
                val adapter = first as GameLibraryHotGameAdapter
                val holder = second as GameLibraryHotGameAdapter.ViewHolder
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) adapter.onGameAction(adapter.currentList[position])
            }
        }
    }
}
