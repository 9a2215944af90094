/*
 * Lets DiffUtil match list rows by game id, and redraw a matched row only when the old and new
 * games are not equal.
 */
package com.dornenor.feature.speed

import androidx.recyclerview.widget.DiffUtil

class GameItemDiffCallback : DiffUtil.ItemCallback<SpeedGame>() {
    override fun areItemsTheSame(oldItem: SpeedGame, newItem: SpeedGame) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: SpeedGame, newItem: SpeedGame) = oldItem == newItem
}
