/*
 * Forwards a tool row click to the adapter. The holder's position is read at click time, and the
 * click is dropped when it is NO_POSITION, such as after removal.
 */
package com.dornenor.feature.speed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.domain.model.GameAssistTool

class ToolItemClickListener(
    private val viewHolder: SpeedListAdapter.ViewHolder,
    private val adapter: SpeedListAdapter,
    private val game: SpeedGame,
    private val tool: GameAssistTool
) : View.OnClickListener {
    override fun onClick(view: View?) {
        viewHolder.bindingAdapterPosition
            .takeIf { it != RecyclerView.NO_POSITION }
            ?.let{ adapter.onRowToggle(game,tool,it) }
    }
}
