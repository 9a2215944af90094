/*
 * A list that is as tall as all its rows (it sits inside another scrolling list).
 */
package com.app.yl.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MatchRecylerView extends RecyclerView {
    public MatchRecylerView(Context context) {
        super(context);
    }

    public MatchRecylerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
