/*
 * Generated-style binding of item_charge_hint_view.xml (the data-binding compiler is not run
 * here): a feature tile of the charge screen. Setting the variables is left to the concrete
 * subclass.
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

import com.app.yl.ui.charge.ItemChargeHintViewModel;

/**
 * This is the type that callers hold for item_charge_hint_view. It keeps the tile's view model and
 * provides the inflate and bind factories.
 */
public abstract class ItemChargeHintViewBinding extends ViewDataBinding {
  @Bindable
  protected ItemChargeHintViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches.
   */
  protected ItemChargeHintViewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    // The slot count is passed through, so the base class can size its listener table.
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable ItemChargeHintViewModel viewModel);

  @Nullable
  public ItemChargeHintViewModel getViewModel() {
    // Returns the model last set, or null if setViewModel has not run yet.
    return mViewModel;
  }

  @NonNull
  public static ItemChargeHintViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component when none is supplied.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemChargeHintViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot true, the tile is added to root. With false, root only lends layout
    // parameters, which is the usual case for list items.
    return (ItemChargeHintViewBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.item_charge_hint_view, root, attachToRoot, component);
  }

  @NonNull
  public static ItemChargeHintViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the parentless overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemChargeHintViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with a null parent, so the root's layout attributes are not resolved against any
    // container.
    return (ItemChargeHintViewBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.item_charge_hint_view, null, false, component);
  }

  public static ItemChargeHintViewBinding bind(@NonNull View view) {
    // Uses the default component, like the matching inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemChargeHintViewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Wraps a view already inflated from item_charge_hint_view instead of inflating a new one.
    return (ItemChargeHintViewBinding)bind(component, view, com.app.yl.R.layout.item_charge_hint_view);
  }
}
