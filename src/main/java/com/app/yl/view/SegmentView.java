/*
 * A row of segments (its child views); a tap selects one and reports its index, unless selecting
 * is switched off.
 */
package com.app.yl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Each child is given its click listener as it is added, so children from the layout and ones
 * added later both respond. A tap selects the child through setSelect and then reports its index;
 * with setCanSelected(false) taps do nothing.
 */
public class SegmentView extends LinearLayout {
    public interface OnItemClickListener {
        void onItemClick(View v, int index);
    }

    private OnItemClickListener listener;
    private boolean canSelected = true;

    public SegmentView(Context context) {
        super(context);
    }

    public SegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // This replaces any click listener the child already had.
        child.setOnClickListener(v -> {
            if (!canSelected) return;
            // The index is looked up at tap time, so it follows children added or removed since.
            int index = indexOfChild(v);
            setSelect(index);
            if (listener != null) listener.onItemClick(v, index);
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setCanSelected(boolean canSelected) {
        this.canSelected = canSelected;
    }

    /**
     * Works from code even when taps are switched off. A null index, or one outside the children,
     * leaves none selected.
     */
    public void setSelect(Integer index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(index != null && i == index);
        }
    }
}
