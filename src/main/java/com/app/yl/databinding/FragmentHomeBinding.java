/*
 * Generated-style binding of fragment_home.xml (the data-binding compiler is not run here): the
 * home tab: its tab row and pager. Setting the variables is left to the concrete subclass.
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
import androidx.viewpager.widget.ViewPager;

import com.app.yl.ui.home.fragment.main.HomeFragmentModel;
import com.google.android.material.tabs.TabLayout;

/**
 * This is the base type for fragment_home. It exposes the tab row and pager as fields that the
 * concrete subclass supplies from its bindings array.
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager viewPager;

  @Bindable
  protected HomeFragmentModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches.
   */
  protected FragmentHomeBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TabLayout tabs,
      ViewPager viewPager) {
    // super runs first, as Java requires. The final view fields can only be assigned here.
    super(_bindingComponent, _root, _localFieldCount);
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  public abstract void setViewModel(@Nullable HomeFragmentModel viewModel);

  @Nullable
  public HomeFragmentModel getViewModel() {
    // Returns the model last passed to setViewModel, or null before any call.
    return mViewModel;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to DataBindingUtil's default component when none is given.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // attachToRoot decides whether the inflated view is also added to root, or whether root only
    // lends layout parameters.
    return (FragmentHomeBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.fragment_home, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the overload that inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With a null parent, the root element's layout attributes are not resolved against a
    // container.
    return (FragmentHomeBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.fragment_home, null, false, component);
  }

  public static FragmentHomeBinding bind(@NonNull View view) {
    // Uses the default component, like the parameterless inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentHomeBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Wraps a view already inflated from fragment_home instead of inflating a new one.
    return (FragmentHomeBinding)bind(component, view, com.app.yl.R.layout.fragment_home);
  }
}
