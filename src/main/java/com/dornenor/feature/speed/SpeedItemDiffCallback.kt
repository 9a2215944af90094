/*
 * Lets DiffUtil match games by id and treat a row as changed only when Game equality reports a
 * difference.
 */
package com.dornenor.feature.speed

import androidx.recyclerview.widget.DiffUtil
import com.dornenor.domain.model.Game

class SpeedItemDiffCallback : DiffUtil.ItemCallback<Game>() {
    override fun areItemsTheSame(oldItem: Game, newItem: Game): Boolean = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: Game, newItem: Game): Boolean = oldItem == newItem
}
