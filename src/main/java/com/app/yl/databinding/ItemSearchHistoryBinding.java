/*
 * Declares the binding for the item_search_history layout, typed to an ItemSearchHistoryViewModel
 * that a subclass applies to the views through setViewModel. Every static inflate and bind
 * overload ends in a DataBindingUtil call for that layout, with the shorter forms supplying the
 * default DataBindingComponent.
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
import com.app.yl.ui.search.ItemSearchHistoryViewModel;

public abstract class ItemSearchHistoryBinding extends ViewDataBinding {

    /**
     * Read back by getViewModel; assigned only through the subclass's setViewModel, which also
     * schedules the rebind.
     */
    @Bindable
    protected ItemSearchHistoryViewModel mViewModel;

    protected ItemSearchHistoryBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable ItemSearchHistoryViewModel viewModel);

    @Nullable
    public ItemSearchHistoryViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // When attachToRoot is false, root only supplies layout parameters and the caller adds the
        // view later.
        return DataBindingUtil.<ItemSearchHistoryBinding>inflate(inflater, R.layout.item_search_history, root, attachToRoot, component);
    }

    @NonNull
    public static ItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // No parent is given, so no container's layout parameters are applied and the view is not
        // attached.
        return DataBindingUtil.<ItemSearchHistoryBinding>inflate(inflater, R.layout.item_search_history, null, false, component);
    }

    public static ItemSearchHistoryBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemSearchHistoryBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Wraps an existing view inflated from item_search_history instead of creating one; the
        // cast relies on the view coming from that layout.
        return (ItemSearchHistoryBinding)bind(component, view, R.layout.item_search_history);
    }
}
