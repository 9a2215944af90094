/*
 * Generated-style binding of activity_permission.xml (the data-binding compiler is not run here):
 * the consent screen: the agreement text. Setting the variables is left to the concrete subclass.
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

import com.app.yl.ui.permission.PermissionViewModel;

/**
 * Base type for the consent screen binding. It exposes the agreement TextView and the view model,
 * while the concrete subclass sets the variable and binds the buttons. Each static inflate and
 * bind method passes activity_permission to DataBindingUtil and casts the result to this type.
 */
public abstract class ActivityPermissionBinding extends ViewDataBinding {
  @NonNull
  public final TextView container;

  @Bindable
  protected PermissionViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches.
   */
  protected ActivityPermissionBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView container) {
    // The base constructor runs first; the field is stored after it.
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }

  /**
   * Implementations must store into mViewModel, because getViewModel reads that field.
   */
  public abstract void setViewModel(@Nullable PermissionViewModel viewModel);

  @Nullable
  public PermissionViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null unless one was set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot false, root supplies only layout params.
    return (ActivityPermissionBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.activity_permission, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent, so no container layout params are applied.
    return (ActivityPermissionBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.activity_permission, null, false, component);
  }

  public static ActivityPermissionBinding bind(@NonNull View view) {
    // The view must be the root of an activity_permission layout for the cast to hold.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityPermissionBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (ActivityPermissionBinding)bind(component, view, com.app.yl.R.layout.activity_permission);
  }
}
