/*
 * Declares the bound views and the view-model slot for the item_charge_view layout, along with
 * static inflate and bind entry points. Every inflate overload goes through DataBindingUtil with
 * R.layout.item_charge_view, and the shorter forms fill in the default DataBindingComponent. The
 * abstract type is what callers hold, while the subclass does the binding work.
 */
package com.app.yl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.yl.R;
import com.app.yl.ui.charge.ItemChargeViewModel;
import com.app.yl.view.MarqueeTextView;

@SuppressWarnings("unused")
public abstract class ItemChargeViewBinding extends ViewDataBinding {
    /**
     * These final view handles are set once by the constructor, from the lookup array the subclass
     * builds.
     */
    @NonNull
    public final MarqueeTextView bottom;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final LinearLayout middle;
    @NonNull
    public final MarqueeTextView top;
    /**
     * Written only by the subclass's setViewModel and read back through getViewModel.
     */
    @Bindable
    protected ItemChargeViewModel mViewModel;

    protected ItemChargeViewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , MarqueeTextView bottom
        , RelativeLayout container
        , LinearLayout middle
        , MarqueeTextView top
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottom = bottom;
        this.container = container;
        this.middle = middle;
        this.top = top;
    }
    /**
     * The implementation stores the model, sets its dirty bit, notifies id 7 and requests a
     * rebind.
     */
    public abstract void setViewModel(@Nullable ItemChargeViewModel viewModel);
    @Nullable
    public ItemChargeViewModel getViewModel() {
        return mViewModel;
    }
    @NonNull
    public static ItemChargeViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the new layout is added to root; with false, root only supplies
        // layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemChargeViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return DataBindingUtil.<ItemChargeViewBinding>inflate(inflater, R.layout.item_charge_view, root, attachToRoot, component);
    }
    @NonNull
    public static ItemChargeViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemChargeViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Passes a null parent and false, so the view is created unattached and without parent
        // layout parameters.
        return DataBindingUtil.<ItemChargeViewBinding>inflate(inflater, R.layout.item_charge_view, null, false, component);
    }
    public static ItemChargeViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemChargeViewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Binds a view that is already inflated; the cast assumes it came from item_charge_view.
        return (ItemChargeViewBinding)bind(component, view, R.layout.item_charge_view);
    }
}
