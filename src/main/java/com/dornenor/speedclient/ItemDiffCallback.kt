/*
 * Diffs game lists: items match by id, and a matched item counts as changed only when its equals
 * check fails.
 */
package com.dornenor.speedclient

import androidx.recyclerview.widget.DiffUtil
import com.dornenor.domain.model.Game

internal class ItemDiffCallback : DiffUtil.ItemCallback<Game>() {
    override fun areItemsTheSame(oldItem: Game, newItem: Game): Boolean = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: Game, newItem: Game): Boolean = oldItem == newItem
}
