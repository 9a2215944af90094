/*
 * Abstract binding for the fragment_rank_list layout. It exposes the refresh layout view and three
 * bindable variables: the view model and two recycler adapters. The getters return the stored
 * value, while the setters are left to a subclass that can mark them dirty and request a rebind.
 * All the static inflate and bind overloads go through DataBindingUtil with
 * R.layout.fragment_rank_list, and use the default component when the caller gives none.
 */
package com.app.yl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.yl.R;
import com.app.yl.ui.home.fragment.main.rank.ItemRankListViewModel;
import com.app.yl.ui.home.fragment.main.rank.ItemRankTextViewModel;
import com.app.yl.ui.home.fragment.main.rank.RankFragmentModel;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;

public abstract class FragmentRankListBinding extends ViewDataBinding {

    @NonNull
    public final TwinklingRefreshLayout twinklingRefreshLayout;

    @Bindable
    protected RankFragmentModel mViewModel;
    @Bindable
    protected BindingRecyclerViewAdapter<ItemRankTextViewModel> mAdapter;
    @Bindable
    protected BindingRecyclerViewAdapter<ItemRankListViewModel> mListAdapter;

    /**
     * _localFieldCount tells the base class how many observable slots the subclass will register.
     */
    protected FragmentRankListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TwinklingRefreshLayout twinklingRefreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.twinklingRefreshLayout = twinklingRefreshLayout;
    }
    /**
     * The getters return null until the matching setter has stored a value.
     */
    public abstract void setViewModel(@Nullable RankFragmentModel viewModel);
    @Nullable
    public RankFragmentModel getViewModel() {
        return mViewModel;
    }
    public abstract void setAdapter(@Nullable BindingRecyclerViewAdapter<ItemRankTextViewModel> adapter);
    @Nullable
    public BindingRecyclerViewAdapter<ItemRankTextViewModel> getAdapter() {
        return mAdapter;
    }
    public abstract void setListAdapter(@Nullable BindingRecyclerViewAdapter<ItemRankListViewModel> listAdapter);
    @Nullable
    public BindingRecyclerViewAdapter<ItemRankListViewModel> getListAdapter() {
        return mListAdapter;
    }
    @NonNull
    public static FragmentRankListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The three-argument overload passes the default DataBindingComponent so that the full
        // overload handles every case.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentRankListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent component) {
        return androidx.databinding.DataBindingUtil.<FragmentRankListBinding>inflate(inflater, R.layout.fragment_rank_list, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentRankListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentRankListBinding inflate(@NonNull LayoutInflater inflater, @Nullable androidx.databinding.DataBindingComponent component) {
        // The parent is null and attach is false, so the caller must add the returned root view to
        // a hierarchy.
        return androidx.databinding.DataBindingUtil.<FragmentRankListBinding>inflate(inflater, R.layout.fragment_rank_list, null, false, component);
    }
    public static FragmentRankListBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentRankListBinding bind(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent component) {
        // The cast assumes the view was inflated from fragment_rank_list.
        return (FragmentRankListBinding)bind(component, view, R.layout.fragment_rank_list);
    }
}
