/*
 * Stand-in for com.bigkoo.convenientbanner.ConvenientBanner (2.x; library not served): a
 * horizontal pager of pages made by a CBViewHolderCreator, one per item, with page dots; a swipe
 * snaps to the next page and reports it to the OnPageChangeListener. Pages do not auto-turn.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;

import java.util.List;

/**
 * The published ConvenientBanner is a RelativeLayout, while this stub is a FrameLayout, so layout
 * params taken from its children are FrameLayout.LayoutParams here.
 */
public class ConvenientBanner<T> extends FrameLayout {
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private final RecyclerView pager;
    private final LinearLayout dots;
    private final LinearLayoutManager layoutManager;
    private List<T> datas;
    private OnPageChangeListener onPageChangeListener;
    /** The page last reported as selected. */
    private int current;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(pager);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (onPageChangeListener != null) onPageChangeListener.onScrollStateChanged(recyclerView, newState);
                int page = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && page >= 0 && page != current) {
                    current = page;
                    updateDots();
                    if (onPageChangeListener != null) onPageChangeListener.onPageSelected(page);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (onPageChangeListener != null) onPageChangeListener.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public ConvenientBanner setPages(final CBViewHolderCreator holderCreator, final List<T> datas) {
        this.datas = datas;
        pager.setAdapter(new RecyclerView.Adapter<Holder>() {
            @NonNull
            @Override
            public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View page = LayoutInflater.from(parent.getContext()).inflate(holderCreator.getLayoutId(), parent, false);
                return holderCreator.createHolder(page);
            }

            @Override
            public void onBindViewHolder(@NonNull Holder holder, int position) {
                holder.updateUI(datas.get(position));
            }

            @Override
            public int getItemCount() {
                return datas.size();
            }
        });
        updateDots();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        int horizontal = align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? Gravity.LEFT
                : align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) dots.getLayoutParams()).gravity = Gravity.BOTTOM | horizontal;
        dots.requestLayout();
        return this;
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        dots.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /** Pages never wrap around in this stand-in; looping off is what the callers ask for. */
    public ConvenientBanner setCanLoop(boolean canLoop) {
        return this;
    }

    public ConvenientBanner setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
        return this;
    }

    private void updateDots() {
        dots.removeAllViews();
        if (datas == null) return;
        for (int i = 0; i < datas.size(); i++) {
            View dot = new View(getContext());
            int size = (int) (8 * getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, size, size / 2, size);
            dot.setBackgroundColor(i == current ? Color.WHITE : Color.GRAY);
            dots.addView(dot, lp);
        }
    }
}
