/*
 * Declares the binding for the about-us screen layout: it keeps the included toolbar's binding and
 * the bindable view model, while a subclass applies values to the views. Every inflate and bind
 * overload ends in DataBindingUtil.inflate or ViewDataBinding.bind with the activity_abount_us
 * layout, and uses the default DataBindingComponent when the caller passes none.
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
import com.app.yl.ui.about.AbountUsViewModel;

public abstract class ActivityAbountUsBinding extends ViewDataBinding {
  @NonNull
  public final LayoutToolbarBinding include;

  @Bindable
  protected AbountUsViewModel mViewModel;

  protected ActivityAbountUsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LayoutToolbarBinding include) {
    super(_bindingComponent, _root, _localFieldCount);
    this.include = include;
    // Marks the toolbar binding as contained in this one, so its rebind requests are routed
    // through this parent instead of being scheduled on their own.
    setContainedBinding(this.include);

  }

  /**
   * Implemented by the subclass, which stores the model, sets its dirty bit and requests a rebind.
   */
  public abstract void setViewModel(@Nullable AbountUsViewModel viewModel);

  @Nullable
  public AbountUsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityAbountUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAbountUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (ActivityAbountUsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_abount_us, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAbountUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAbountUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent, so the returned root is detached and gets no layout params from a
    // container.
    return (ActivityAbountUsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_abount_us, null, false, component);
  }

  public static ActivityAbountUsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityAbountUsBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (ActivityAbountUsBinding)bind(component, view, R.layout.activity_abount_us);
  }
}
