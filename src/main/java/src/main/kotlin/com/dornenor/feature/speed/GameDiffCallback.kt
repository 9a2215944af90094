/*
 * Diff rules for a Game list: rows are matched by id and redrawn when Game equality fails.
 */
package com.dornenor.feature.speed

import androidx.recyclerview.widget.DiffUtil
import com.dornenor.domain.model.Game

class GameDiffCallback : DiffUtil.ItemCallback<Game>() {
    override fun areItemsTheSame(oldItem: Game, newItem: Game): Boolean =
        oldItem.id == newItem.id

    /**
     * A changed field with the same id counts as a content update, not a new item.
     */
    override fun areContentsTheSame(oldItem: Game, newItem: Game): Boolean =
        oldItem == newItem
}
