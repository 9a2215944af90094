/*
 * Declares the binding for the item_rank_top_text layout, holding an ItemRankTextViewModel that a
 * subclass writes to the views. The static inflate and bind overloads all end in DataBindingUtil,
 * the shorter ones filling in the default DataBindingComponent, so callers get back a ready
 * binding for a new or existing view.
 */
package com.app.yl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.yl.R;
import com.app.yl.ui.home.fragment.main.rank.ItemRankTextViewModel;

public abstract class ItemRankTopTextBinding extends ViewDataBinding {

    /**
     * Held here so getViewModel can return it; only the subclass's setViewModel assigns it and
     * schedules the rebind.
     */
    @Bindable
    protected ItemRankTextViewModel mViewModel;

    protected ItemRankTopTextBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable ItemRankTextViewModel viewModel);

    @Nullable
    public ItemRankTextViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ItemRankTopTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRankTopTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // attachToRoot decides whether the inflated view is added to root; when not attaching,
        // root only supplies layout parameters.
        return DataBindingUtil.<ItemRankTopTextBinding>inflate(inflater, R.layout.item_rank_top_text, root, attachToRoot, component);
    }

    @NonNull
    public static ItemRankTopTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRankTopTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates with no parent and without attaching, so the caller must add the root view to a
        // container itself.
        return DataBindingUtil.<ItemRankTopTextBinding>inflate(inflater, R.layout.item_rank_top_text, null, false, component);
    }

    public static ItemRankTopTextBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemRankTopTextBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Wraps a view already inflated from item_rank_top_text rather than inflating a new one.
        return (ItemRankTopTextBinding)bind(component, view, R.layout.item_rank_top_text);
    }
}
