/*
 * Abstract data-binding class for the item_acc_empty_layout layout, holding one bindable
 * ItemAccViewModel. Its setter is left to the generated subclass, and every static inflate and
 * bind overload routes to DataBindingUtil with this layout id, using the default component when
 * none is given.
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
import com.app.yl.ui.home.fragment.acc.ItemAccViewModel;

public abstract class ItemAccEmptyLayoutBinding extends ViewDataBinding {

    /**
     * Written by the subclass's setViewModel and returned as-is by getViewModel; null until a
     * model is set.
     */
    @Bindable
    protected ItemAccViewModel mViewModel;

    /**
     * _localFieldCount is the number of observable slots the subclass may register; the
     * implementation passes 0.
     */
    protected ItemAccEmptyLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable ItemAccViewModel viewModel);

    @Nullable
    public ItemAccViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ItemAccEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument form with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemAccEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemAccEmptyLayoutBinding>inflate(inflater, R.layout.item_acc_empty_layout, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemAccEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemAccEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, so the caller must add the returned root
        // view to a container itself.
        return DataBindingUtil.<ItemAccEmptyLayoutBinding>inflate(inflater, R.layout.item_acc_empty_layout, null, false, bindingComponent);
    }

    public static ItemAccEmptyLayoutBinding bind(@NonNull View view) {
        // Binds an already inflated view of this layout instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemAccEmptyLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (ItemAccEmptyLayoutBinding)bind(bindingComponent, view, R.layout.item_acc_empty_layout);
    }
}
