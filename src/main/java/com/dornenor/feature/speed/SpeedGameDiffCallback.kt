/*
 * Lets the list diff match rows by game id and rebind a row only when the old and new items are
 * not equal.
 */
package com.dornenor.feature.speed

import androidx.recyclerview.widget.DiffUtil

class SpeedGameDiffCallback : DiffUtil.ItemCallback<SpeedGame>() {
    override fun areItemsTheSame(oldItem: SpeedGame, newItem: SpeedGame): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: SpeedGame, newItem: SpeedGame): Boolean {
        return oldItem == newItem
    }
}
