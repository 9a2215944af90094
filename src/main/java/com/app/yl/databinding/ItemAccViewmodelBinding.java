/*
 * Abstract data-binding class for the item_acc_viewmodel layout. It exposes ten child views as
 * public final fields and holds a bindable ItemAccViewModel whose setter the generated subclass
 * implements. The static inflate and bind overloads all route to DataBindingUtil with
 * R.layout.item_acc_viewmodel, supplying the default component when none is given.
 */
package com.app.yl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.yl.R;
import com.app.yl.ui.home.fragment.acc.ItemAccViewModel;
import com.app.yl.view.MarqueeTextView;
import com.zhy.view.flowlayout.TagFlowLayout;

public abstract class ItemAccViewmodelBinding extends ViewDataBinding {

    /**
     * Written by the subclass's setViewModel and returned as-is by getViewModel; null until set.
     */
    @Bindable
    protected ItemAccViewModel mViewModel;
    @NonNull
    public final LinearLayout btnContainer;
    @NonNull
    public final FrameLayout imagContainer;
    @NonNull
    public final ImageView image;
    @NonNull
    public final LinearLayout lineContainer;
    @NonNull
    public final LinearLayout llContent;
    @NonNull
    public final LinearLayout rightMenuContent;
    @NonNull
    public final TextView status;
    @NonNull
    public final TagFlowLayout tagFlowLayout;
    @NonNull
    public final MarqueeTextView title;
    @NonNull
    public final TextView tvText;

    protected ItemAccViewmodelBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, LinearLayout btnContainer, FrameLayout imagContainer, ImageView image, LinearLayout lineContainer, LinearLayout llContent, LinearLayout rightMenuContent, TextView status, TagFlowLayout tagFlowLayout, MarqueeTextView title, TextView tvText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnContainer = btnContainer;
        this.imagContainer = imagContainer;
        this.image = image;
        this.lineContainer = lineContainer;
        this.llContent = llContent;
        this.rightMenuContent = rightMenuContent;
        this.status = status;
        this.tagFlowLayout = tagFlowLayout;
        this.title = title;
        this.tvText = tvText;
    }

    /**
     * Declared here so callers can set the model on this abstract type; the subclass records it
     * and schedules a rebind.
     */
    public abstract void setViewModel(@Nullable ItemAccViewModel viewModel);

    @Nullable
    public ItemAccViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ItemAccViewmodelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument form with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemAccViewmodelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Passes the parent and attachToRoot straight through to DataBindingUtil along with this
        // layout id.
        return DataBindingUtil.<ItemAccViewmodelBinding>inflate(inflater, R.layout.item_acc_viewmodel, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemAccViewmodelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemAccViewmodelBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, so the caller must attach the returned
        // root view itself.
        return DataBindingUtil.<ItemAccViewmodelBinding>inflate(inflater, R.layout.item_acc_viewmodel, null, false, bindingComponent);
    }

    public static ItemAccViewmodelBinding bind(@NonNull View view) {
        // Binds an existing view of this layout instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemAccViewmodelBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The cast is needed because the base bind returns the general ViewDataBinding type.
        return (ItemAccViewmodelBinding)bind(bindingComponent, view, R.layout.item_acc_viewmodel);
    }
}
