/*
 * Maps a list-dialog choice to the game's assist tool at that index and passes it to the adapter.
 * An index out of range does nothing.
 */
package com.dornenor.feature.speed

import android.content.DialogInterface

internal class ToolDialogClickListener(
    val game: SpeedGame,
    val adapter: SpeedListAdapter
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // 使用 getOrNull 避免索引越界导致的闪退
        val tool = game.assistTools.getOrNull(which)
        if (tool != null) {
            adapter.onToolClick(game, tool)
        }
    }
}
