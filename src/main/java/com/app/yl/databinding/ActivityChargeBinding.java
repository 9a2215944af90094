/*
 * Declares the typed binding for the charge screen layout. It holds the included toolbar binding
 * and three bindable values: a charge view model, an adapter for charge items and an adapter for
 * hint items. Callers get an instance from the inflate or bind factories, which all go through
 * DataBindingUtil with R.layout.activity_charge. They then supply values through the abstract
 * setters, which ActivityChargeBindingImpl fills in to mark state dirty and schedule a rebind.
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
import com.app.yl.ui.charge.ChargeViewModel;
import com.app.yl.ui.charge.ItemChargeHintViewModel;
import com.app.yl.ui.charge.ItemChargeViewModel;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;

public abstract class ActivityChargeBinding extends ViewDataBinding {
  /**
   * Toolbar binding nested in this layout. The constructor hands it to setContainedBinding, and
   * the implementation forwards invalidation, pending-binding checks and the lifecycle owner to
   * it.
   */
  @NonNull
  public final LayoutToolbarBinding include;

  /**
   * Adapters stay null until set, and a null adapter is passed on as is to
   * BindingRecyclerViewAdapters.setAdapter in the implementation.
   */
  @Bindable
  protected BindingRecyclerViewAdapter<ItemChargeViewModel> mAdapter;

  @Bindable
  protected BindingRecyclerViewAdapter<ItemChargeHintViewModel> mAdapter2;

  @Bindable
  protected ChargeViewModel mViewModel;

  protected ActivityChargeBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LayoutToolbarBinding include) {
    super(_bindingComponent, _root, _localFieldCount);
    this.include = include;
    setContainedBinding(this.include);
  }

  @Nullable
  public ChargeViewModel getViewModel() {
    return mViewModel;
  }

  @Nullable
  public BindingRecyclerViewAdapter<ItemChargeViewModel> getAdapter() {
    return mAdapter;
  }

  @Nullable
  public BindingRecyclerViewAdapter<ItemChargeHintViewModel> getAdapter2() {
    return mAdapter2;
  }

  /**
   * Each setter stores its value, raises its own dirty bit and requests a rebind, so the views
   * change only on the next executeBindings pass.
   */
  public abstract void setAdapter(@Nullable BindingRecyclerViewAdapter<ItemChargeViewModel> adapter);

  public abstract void setAdapter2(
      @Nullable BindingRecyclerViewAdapter<ItemChargeHintViewModel> adapter2);

  public abstract void setViewModel(@Nullable ChargeViewModel viewModel);

  @NonNull
  public static ActivityChargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Overloads without a component fall back to DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityChargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ActivityChargeBinding>inflate(inflater, R.layout.activity_charge, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityChargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityChargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a hierarchy itself.
    return DataBindingUtil.<ActivityChargeBinding>inflate(inflater, R.layout.activity_charge, null, false, bindingComponent);
  }

  public static ActivityChargeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityChargeBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from R.layout.activity_charge instead of inflating a new one.
    return (ActivityChargeBinding)bind(bindingComponent, view, R.layout.activity_charge);
  }
}
