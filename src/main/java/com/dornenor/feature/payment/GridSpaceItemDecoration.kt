/*
 * Spaces a grid that has two columns: the horizontal gap is split between the columns, and every
 * row after the first gets a top gap.
 */
package com.dornenor.feature.payment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 为 Grid 布局添加等间距，并通过列位置计算实现两侧边距平衡
 */
class GridSpaceItemDecoration(
    val spacing: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % 2

        // 水平间距逻辑：使左右两列向中间靠近，且保持总间距为 spacing
        outRect.left = column * spacing / 2
        // With spacing 10, column 0 gets left 0 and right 5, and column 1 gets left 5 and right 0,
        // so the outer edges stay flush.
        outRect.right = spacing - (column + 1) * spacing / 2

        // 垂直间距
        if (position >= 2) {
            outRect.top = spacing
        }
    }
}
