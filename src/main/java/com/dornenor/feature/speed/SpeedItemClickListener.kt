/*
 * One listener class serves both the row and its accelerate button, chosen by kind. Kind 0 opens
 * the game, and any other value starts acceleration.
 */
package com.dornenor.feature.speed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class SpeedItemClickListener(
    private val holder: SpeedListAdapter.ViewHolder,
    private val adapter: SpeedListAdapter,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            GAME -> {
                // The position is read at click time and NO_POSITION is skipped, because a row
                // being removed or rebound has no valid adapter slot.
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    adapter.onGameClick(adapter.getItem(position))
                }
            }

            else -> {
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    adapter.onAccelerateClick(adapter.getItem(position))
                }
            }
        }
    }

    private companion object {
        const val GAME = 0
    }
}
