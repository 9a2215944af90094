/*
 * Generated-style binding of activity_first.xml (the data-binding compiler is not run here): the
 * start screen, which only routes. Setting the variables is left to the concrete subclass.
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

import com.app.yl.ui.first.FirstViewModel;

/**
 * Abstract binding for the start screen layout. It holds the bindable viewModel and offers static
 * inflate and bind entry points, each returning the concrete binding that the data binding library
 * creates for this layout.
 */
public abstract class ActivityFirstBinding extends ViewDataBinding {
  /**
   * Read through getViewModel; only the subclass's setViewModel writes it.
   */
  @Bindable
  protected FirstViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches.
   */
  protected ActivityFirstBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable FirstViewModel viewModel);

  @Nullable
  public FirstViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Overloads without a component use the default one from DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot true, the inflated layout is added to root; root may be null, in which
    // case a detached view is made.
    return (ActivityFirstBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.activity_first, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFirstBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // No parent is given, so the view is not attached and the layout params of its root tag are
    // not applied.
    return (ActivityFirstBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.activity_first, null, false, component);
  }

  public static ActivityFirstBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityFirstBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Binds an existing view inflated from activity_first instead of inflating a new one; the cast
    // assumes the view came from that layout.
    return (ActivityFirstBinding)bind(component, view, com.app.yl.R.layout.activity_first);
  }
}
