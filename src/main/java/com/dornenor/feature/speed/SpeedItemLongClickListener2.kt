/*
 * Long-pressing a speed list item passes its game and tool to the adapter's tool handler.
 */
package com.dornenor.feature.speed

import android.view.View
import com.dornenor.domain.model.GameAssistTool

class SpeedItemLongClickListener2(
    private val adapter: SpeedListAdapter,
    private val game: SpeedGame,
    private val tool: GameAssistTool
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        adapter.onToolClick(game, tool)
        // Returning true consumes the long press.
        return true
    }
}
