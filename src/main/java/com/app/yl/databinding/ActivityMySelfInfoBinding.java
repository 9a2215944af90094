/*
 * Generated-style binding of activity_my_self_info.xml (the data-binding compiler is not run
 * here): the profile screen and the included toolbar. Setting the variables is left to the
 * concrete subclass.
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

import com.app.yl.ui.relative.MySelfInfoViewModel;

/**
 * Base type for the profile screen's binding. It exposes the included toolbar binding and the view
 * model, while the concrete subclass reacts to view model changes. The static inflate and bind
 * methods all end in DataBindingUtil with the activity_my_self_info layout id, so they return
 * whichever subclass that layout maps to.
 */
public abstract class ActivityMySelfInfoBinding extends ViewDataBinding {
  @NonNull
  public final LayoutToolbarBinding include;

  @Bindable
  protected MySelfInfoViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches.
   */
  protected ActivityMySelfInfoBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LayoutToolbarBinding include) {
    // Stores the include after the base constructor has set up the listener slots for the
    // observable count.
    super(_bindingComponent, _root, _localFieldCount);
    this.include = include;
  }

  /**
   * Implementations must store the value in mViewModel and schedule a rebind. getViewModel reads
   * mViewModel directly, so an override that skips the store leaves the getter stale.
   */
  public abstract void setViewModel(@Nullable MySelfInfoViewModel viewModel);

  @Nullable
  public MySelfInfoViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityMySelfInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component, which is null unless one has been set through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMySelfInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot false, root only supplies layout params and the returned view is not added
    // to it.
    return (ActivityMySelfInfoBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.activity_my_self_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMySelfInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMySelfInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent, so the root view gets no layout params from a container.
    return (ActivityMySelfInfoBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.activity_my_self_info, null, false, component);
  }

  public static ActivityMySelfInfoBinding bind(@NonNull View view) {
    // The view must be the root of an inflated activity_my_self_info layout for the cast in the
    // overload below to hold.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityMySelfInfoBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (ActivityMySelfInfoBinding)bind(component, view, com.app.yl.R.layout.activity_my_self_info);
  }
}
