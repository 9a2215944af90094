/*
 * Renders category rows from a diffed list and marks exactly one row as selected by its adapter
 * position. The selection lives in selectedPosition and changes through setSelectedPosition, which
 * rebinds only the old and new rows. onBindViewHolder then styles each row by comparing its
 * position with that value.
 */
package com.dornenor.speedclient

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.feature.float_.crosshair.MultiActionClickListener
import com.dornenor.speedclient.databinding.ItemGameLibraryCategoryBinding

class GameLibraryCategoryAdapter(
    val onCategoryClick: (Int) -> Unit
) : ListAdapter<GameLibraryCategoryItem, GameLibraryCategoryAdapter.ViewHolder>(RankItemDiffCallback()) {

    /**
     * Starts at 0, so the first row is highlighted before any call. It tracks an index, not an
     * item, so after a new list is submitted the highlight stays on the same index.
     */
    var selectedPosition = 0
        private set

    fun setSelectedPosition(position: Int) {
        val oldPosition = selectedPosition
        selectedPosition = position
        if (oldPosition != position) {
            // The range checks skip notify calls for indices outside the current list, such as -1
            // or a stale index after a shorter list was submitted. With 5 items, moving from 0 to
            // 3 rebinds rows 0 and 3 only.
            if (oldPosition in 0 until itemCount) {
                notifyItemChanged(oldPosition)
            }
            if (position in 0 until itemCount) {
                notifyItemChanged(position)
            }
        }
    }

    inner class ViewHolder(val binding: ItemGameLibraryCategoryBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            itemView.setOnClickListener(MultiActionClickListener(9, this, this@GameLibraryCategoryAdapter))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemGameLibraryCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        val isSelected = position == selectedPosition
        holder.binding.apply {
            nameText.text = item.name
            nameText.setTextColor(Color.parseColor(if (isSelected) "#F5FAFF" else "#849DB2"))
            nameText.paint.isFakeBoldText = isSelected
            divider.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            iconImage.visibility = View.GONE
        }
    }
}
