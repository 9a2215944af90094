/*
 * Stand-in for zhy flowlayout's com.zhy.view.flowlayout.TagAdapter (library not served): the data
 * of a TagFlowLayout; getView makes the view of one tag; notifyDataChanged rebuilds the tags.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> mTagDatas;
    /** The layout showing this adapter (set by TagFlowLayout.setAdapter). */
    TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas != null ? datas : new ArrayList<>();
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public void notifyDataChanged() {
        if (layout != null) layout.changeAdapter();
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
