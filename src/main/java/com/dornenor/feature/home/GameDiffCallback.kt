/*
 * DiffUtil callback that treats games with equal ids as the same row and redraws a row only when
 * equals reports that its contents changed.
 */
package com.dornenor.feature.home

import androidx.recyclerview.widget.DiffUtil
import com.dornenor.domain.model.Game

class GameDiffCallback : DiffUtil.ItemCallback<Game>() {
    override fun areItemsTheSame(oldItem: Game, newItem: Game): Boolean = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: Game, newItem: Game): Boolean = oldItem == newItem
}
