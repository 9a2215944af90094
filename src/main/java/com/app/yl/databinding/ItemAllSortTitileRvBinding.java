/*
 * Declares the binding contract for the item_all_sort_titile_rv layout: the title view exposed to
 * callers, two bindable variables (a view model and a list adapter) with getters, and static
 * factories. Each inflate and bind overload ends in DataBindingUtil with this layout's resource
 * id, which returns the generated implementation with its views already mapped.
 */
package com.app.yl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.yl.ui.allsort.ItemAllSortRightTabViewModel;
import com.app.yl.ui.home.fragment.main.allgame.CommomGameStyleModel;
import com.app.yl.ui.home.fragment.main.allgame.FragmentAllGameModel;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;

public abstract class ItemAllSortTitileRvBinding extends ViewDataBinding {
    /**
     * Final reference to the layout's title TextView, handed in by the subclass constructor once
     * the views are mapped.
     */
    @NonNull
    public final TextView title;
    /**
     * Written by the subclass setters and read back through the getters; either may be null.
     */
    @Bindable
    protected ItemAllSortRightTabViewModel mViewModel;
    @Bindable
    protected BindingRecyclerViewAdapter<CommomGameStyleModel<FragmentAllGameModel>> mAdapter;
    /**
     * _localFieldCount is the number of observables the subclass can register listeners on.
     */
    protected ItemAllSortTitileRvBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView title
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
    }
    public abstract void setViewModel(@Nullable ItemAllSortRightTabViewModel viewModel);
    @Nullable
    public ItemAllSortRightTabViewModel getViewModel() {
        return mViewModel;
    }
    public abstract void setAdapter(@Nullable BindingRecyclerViewAdapter<CommomGameStyleModel<FragmentAllGameModel>> adapter);
    @Nullable
    public BindingRecyclerViewAdapter<CommomGameStyleModel<FragmentAllGameModel>> getAdapter() {
        return mAdapter;
    }
    /**
     * Overloads without a DataBindingComponent pass the default component set through
     * DataBindingUtil.
     */
    @NonNull
    public static ItemAllSortTitileRvBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemAllSortTitileRvBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemAllSortTitileRvBinding>inflate(inflater, com.app.yl.R.layout.item_all_sort_titile_rv, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemAllSortTitileRvBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemAllSortTitileRvBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, so the caller adds the root view itself.
        return DataBindingUtil.<ItemAllSortTitileRvBinding>inflate(inflater, com.app.yl.R.layout.item_all_sort_titile_rv, null, false, bindingComponent);
    }
    /**
     * Wraps a view that is already inflated; it must come from item_all_sort_titile_rv, since that
     * id is what selects this binding class.
     */
    public static ItemAllSortTitileRvBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemAllSortTitileRvBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (ItemAllSortTitileRvBinding)bind(bindingComponent, view, com.app.yl.R.layout.item_all_sort_titile_rv);
    }
}
