/*
 * Provides the identity and content checks DiffUtil needs when RankAdapter.submitList compares the
 * old and new rank lists.
 */
package com.dornenor.speedclient

import androidx.recyclerview.widget.DiffUtil

/**
 * 排行列表差分：按 gameId 判断是否同一项，gameId 为空时按「排名:名称」判断。
 */
internal class RankDiffCallback(
    private val oldList: List<RankDisplayItem>,
    private val newList: List<RankDisplayItem>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldIt = oldList[oldItemPosition]
        val newIt = newList[newItemPosition]
        // Example: a blank gameId with rank 3 and name "A" gives the key "3:A". If its rank
        // changes, the entry counts as a removal plus an insertion, not a move.
        val oldKey = oldIt.rank.gameId.ifBlank { "${oldIt.rank.rank}:${oldIt.rank.name}" }
        val newKey = newIt.rank.gameId.ifBlank { "${newIt.rank.rank}:${newIt.rank.name}" }
        return oldKey == newKey
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Relies on RankDisplayItem's equals; a false result makes the row rebind.
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
