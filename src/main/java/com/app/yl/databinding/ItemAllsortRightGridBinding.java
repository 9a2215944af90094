/*
 * Declares the binding for the item_allsort_right_grid layout: one bindable
 * ItemAllSortRightTabViewModel with its getter, and static inflate and bind overloads. It exposes
 * no view fields, so callers reach the views only through getRoot() or the subclass.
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

import com.app.yl.ui.allsort.ItemAllSortRightTabViewModel;

public abstract class ItemAllsortRightGridBinding extends ViewDataBinding {
    /**
     * Written by the subclass setter and read by getViewModel; null until a model is set.
     */
    @Bindable
    protected ItemAllSortRightTabViewModel mViewModel;
    /**
     * Passes the observable count chosen by the subclass on to ViewDataBinding.
     */
    protected ItemAllsortRightGridBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setViewModel(@Nullable ItemAllSortRightTabViewModel viewModel);
    @Nullable
    public ItemAllSortRightTabViewModel getViewModel() {
        return mViewModel;
    }
    /**
     * The short overloads pass DataBindingUtil's default component to the full versions.
     */
    @NonNull
    public static ItemAllsortRightGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemAllsortRightGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemAllsortRightGridBinding>inflate(inflater, com.app.yl.R.layout.item_allsort_right_grid, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemAllsortRightGridBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemAllsortRightGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, leaving placement to the caller.
        return DataBindingUtil.<ItemAllsortRightGridBinding>inflate(inflater, com.app.yl.R.layout.item_allsort_right_grid, null, false, bindingComponent);
    }
    public static ItemAllsortRightGridBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemAllsortRightGridBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds only for a view inflated from item_allsort_right_grid, whose id is passed
        // to choose the binding.
        return (ItemAllsortRightGridBinding)bind(bindingComponent, view, com.app.yl.R.layout.item_allsort_right_grid);
    }
}
