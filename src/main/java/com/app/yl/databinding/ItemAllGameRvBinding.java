/*
 * Abstract data-binding class for the item_all_game_rv layout with two bindable variables: an
 * ItemAllGameStyleModel and a BindingRecyclerViewAdapter of CommomGameStyleModel items. Setters
 * are left to the generated subclass, the getters return the stored fields, and each static
 * inflate and bind overload routes to DataBindingUtil with this layout id and the default
 * component when none is given.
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
import com.app.yl.ui.home.fragment.main.allgame.CommomGameStyleModel;
import com.app.yl.ui.home.fragment.main.allgame.ItemAllGameStyleModel;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;

public abstract class ItemAllGameRvBinding extends ViewDataBinding {

    /**
     * Null until setViewModel is called on the subclass.
     */
    @Bindable
    protected ItemAllGameStyleModel mViewModel;
    /**
     * The type parameter ties any custom adapter to CommomGameStyleModel items; null until set.
     */
    @Bindable
    protected BindingRecyclerViewAdapter<CommomGameStyleModel> mAdapter;

    protected ItemAllGameRvBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable ItemAllGameStyleModel viewModel);

    /**
     * Kept separate from setViewModel so the adapter can be swapped without replacing the model.
     */
    public abstract void setAdapter(@Nullable BindingRecyclerViewAdapter<CommomGameStyleModel> adapter);

    @Nullable
    public ItemAllGameStyleModel getViewModel() {
        return mViewModel;
    }

    @Nullable
    public BindingRecyclerViewAdapter<CommomGameStyleModel> getAdapter() {
        // Returns whatever was last set, which may be null.
        return mAdapter;
    }

    @NonNull
    public static ItemAllGameRvBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemAllGameRvBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Passes the parent and attachToRoot straight through to DataBindingUtil along with this
        // layout id.
        return DataBindingUtil.<ItemAllGameRvBinding>inflate(inflater, R.layout.item_all_game_rv, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemAllGameRvBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemAllGameRvBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, so the caller must attach the returned
        // root view itself.
        return DataBindingUtil.<ItemAllGameRvBinding>inflate(inflater, R.layout.item_all_game_rv, null, false, bindingComponent);
    }

    public static ItemAllGameRvBinding bind(@NonNull View view) {
        // Binds an existing view of this layout instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemAllGameRvBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The cast is needed because the base bind returns the general ViewDataBinding type.
        return (ItemAllGameRvBinding)bind(bindingComponent, view, R.layout.item_all_game_rv);
    }
}
