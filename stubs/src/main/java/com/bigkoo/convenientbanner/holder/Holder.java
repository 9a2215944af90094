/*
 * Stand-in for ConvenientBanner's com.bigkoo.convenientbanner.holder.Holder (2.x, RecyclerView
 * based; library not served): one page's view holder; initView finds the page's views, updateUI
 * shows one item.
 */
package com.bigkoo.convenientbanner.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Holder<T> extends RecyclerView.ViewHolder {
    public Holder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
