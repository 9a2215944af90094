/*
 * Stand-in for com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout (library not served): a
 * container whose list is pulled down to refresh or up to load more. A vertical drag past a
 * threshold while the content cannot scroll further starts onRefresh (down) or onLoadMore (up);
 * finishRefreshing/finishLoadmore end the running one.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    /** Drag distance, in dp, that starts a refresh or a load. */
    private static final int TRIGGER_DP = 60;
    private RefreshListenerAdapter listener;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public TwinklingRefreshLayout(Context context) {
        super(context);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    public void finishRefreshing() {
        refreshing = false;
    }

    public void finishLoadmore() {
        loading = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            float trigger = TRIGGER_DP * getResources().getDisplayMetrics().density;
            View content = getChildCount() > 0 ? getChildAt(0) : null;
            if (listener != null && content != null) {
                if (dy > trigger && !refreshing && !content.canScrollVertically(-1)) {
                    refreshing = true;
                    listener.onRefresh(this);
                } else if (dy < -trigger && !loading && !content.canScrollVertically(1)) {
                    loading = true;
                    listener.onLoadMore(this);
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
