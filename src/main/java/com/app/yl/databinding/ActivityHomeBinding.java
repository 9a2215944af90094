/*
 * Generated-style binding of activity_home.xml (the data-binding compiler is not run here): the
 * home shell: the fragment container and the bottom tabs. Setting the variables is left to the
 * concrete subclass.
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

import com.app.yl.ui.home.HomeViewModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Abstract binding for the home layout. It exposes the fragment container and the bottom
 * navigation view as final fields and keeps the bindable viewModel for the subclass to set. Its
 * static inflate and bind methods return the concrete binding.
 */
public abstract class ActivityHomeBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frameLayout;

  /**
   * The concrete binding drives this view's visibility from the viewModel.
   */
  @NonNull
  public final BottomNavigationView pagerBottomTab;

  /**
   * Written only by the subclass's setViewModel; getViewModel returns it, and it is null until
   * set.
   */
  @Bindable
  protected HomeViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches.
   */
  protected ActivityHomeBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameLayout,
      BottomNavigationView pagerBottomTab) {
    // Both views come from the subclass's bindings array and stay fixed for the binding's whole
    // life.
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
    this.pagerBottomTab = pagerBottomTab;
  }

  public abstract void setViewModel(@Nullable HomeViewModel viewModel);

  @Nullable
  public HomeViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // Inflates activity_home under root and attaches it only when attachToRoot is true.
    return (ActivityHomeBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.activity_home, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // A null parent means the view is not attached and gets no layout params from a parent.
    return (ActivityHomeBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.activity_home, null, false, component);
  }

  public static ActivityHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityHomeBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Binds to a view already inflated from activity_home instead of inflating again.
    return (ActivityHomeBinding)bind(component, view, com.app.yl.R.layout.activity_home);
  }
}
