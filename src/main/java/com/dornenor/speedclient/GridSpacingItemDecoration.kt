/*
 * Sets grid item offsets so that every column gets the same total horizontal spacing. With edges
 * included, the outer columns also get full spacing along the grid's outer sides.
 */
package com.dornenor.speedclient

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int
) : RecyclerView.ItemDecoration() {
    private val includeEdge = true

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // Views without an adapter position, such as items being removed, get no offsets.
        if (position == RecyclerView.NO_POSITION) return

        val column = position % spanCount
        if (includeEdge) {
            // With spanCount 3 and spacing 30, the columns get left and right offsets of 30/10,
            // 20/20 and 10/30, so each gap between items adds up to 30.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (position < spanCount) outRect.top = 0
            outRect.bottom = spacing
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) outRect.top = spacing
        }
    }
}
