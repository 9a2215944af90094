/*
 * Lets DiffUtil match games by id and treat an item as changed whenever Game's equals reports a
 * difference.
 */
package com.dornenor.speedclient

import androidx.recyclerview.widget.DiffUtil
import com.dornenor.domain.model.Game

/** 游戏列表 DiffUtil 回调. */
class GameDiffCallback : DiffUtil.ItemCallback<Game>() {

    override fun areItemsTheSame(oldItem: Game, newItem: Game): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Game, newItem: Game): Boolean = oldItem == newItem
}
