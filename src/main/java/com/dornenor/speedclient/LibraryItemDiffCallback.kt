/*
 * Rows count as the same item when both are GameItems with equal game ids. Contents are compared
 * by data-class equality.
 */
package com.dornenor.speedclient

import androidx.recyclerview.widget.DiffUtil

class LibraryItemDiffCallback : DiffUtil.ItemCallback<LibraryItem>() {
    override fun areItemsTheSame(oldItem: LibraryItem, newItem: LibraryItem): Boolean {
        return oldItem is LibraryItem.GameItem &&
            newItem is LibraryItem.GameItem &&
            oldItem.game.id == newItem.game.id
    }

    override fun areContentsTheSame(oldItem: LibraryItem, newItem: LibraryItem): Boolean {
        return oldItem == newItem
    }
}
