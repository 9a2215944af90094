/*
 * Lets DiffUtil match category rows by name and compare their contents with data class equality.
 */
package com.dornenor.speedclient

import androidx.recyclerview.widget.DiffUtil

class RankItemDiffCallback : DiffUtil.ItemCallback<GameLibraryCategoryItem>() {
    override fun areItemsTheSame(oldItem: GameLibraryCategoryItem, newItem: GameLibraryCategoryItem): Boolean {
        return oldItem.name == newItem.name
    }

    override fun areContentsTheSame(oldItem: GameLibraryCategoryItem, newItem: GameLibraryCategoryItem): Boolean {
        // With name as the only field, items that match by name are always equal in content.
        return oldItem == newItem
    }
}
