/*
 * Holds typed references for the select-all screen: a FrameLayout container and the binding of an
 * included toolbar layout, plus a SelectAllViewModel variable. Static factories inflate or attach
 * activity_select_all. The subclass passes the view model's toolbar model into the included
 * binding.
 */
package com.app.yl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.yl.R;
import com.app.yl.ui.selectall.SelectAllViewModel;

public abstract class ActivitySelectAllBinding extends ViewDataBinding {
  /**
   * Written only by the subclass setter; getViewModel returns it.
   */
  @Bindable
  protected SelectAllViewModel mViewModel;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LayoutToolbarBinding include;

  /**
   * The include arrives as a full child binding, not a raw view, so its own variables can be set
   * directly.
   */
  protected ActivitySelectAllBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, FrameLayout container, LayoutToolbarBinding include) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.include = include;
    // Marks the toolbar binding as contained in this one, so its rebind requests go through this
    // binding.
    setContainedBinding(this.include);
  }

  /**
   * Abstract so that the subclass decides which pending-change bit a new view model marks.
   */
  public abstract void setViewModel(@Nullable SelectAllViewModel viewModel);

  @Nullable
  public SelectAllViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivitySelectAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySelectAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // When attachToRoot is false, root only supplies layout parameters.
    return DataBindingUtil.<ActivitySelectAllBinding>inflate(inflater, R.layout.activity_select_all, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySelectAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySelectAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With no parent, the root gets no layout parameters until it is added somewhere.
    return DataBindingUtil.<ActivitySelectAllBinding>inflate(inflater, R.layout.activity_select_all, null, false, component);
  }

  public static ActivitySelectAllBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivitySelectAllBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Wraps a view already inflated from activity_select_all.
    return (ActivitySelectAllBinding)bind(component, view, R.layout.activity_select_all);
  }
}
