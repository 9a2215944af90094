/*
 * Generated-style binding of item_home_tab_viewmodel.xml (the data-binding compiler is not run
 * here): a home pager page. Setting the variables is left to the concrete subclass.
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

import com.app.yl.ui.home.fragment.main.HomeViewPagerItemViewModel;

/**
 * Binding type for a home pager page: it holds a HomeViewPagerItemViewModel and supplies static
 * factories that inflate item_home_tab_viewmodel or find its binding, each casting the
 * DataBindingUtil result to this type.
 */
public abstract class ItemHomeTabViewmodelBinding extends ViewDataBinding {
  /**
   * Set only through the subclass's setViewModel; null before any model is given.
   */
  @Bindable
  protected HomeViewPagerItemViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches.
   */
  protected ItemHomeTabViewmodelBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    // The count sizes ViewDataBinding's listener slots; the concrete class uses zero.
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * The implementation records the model and schedules a pass that reads no field of it.
   */
  public abstract void setViewModel(@Nullable HomeViewPagerItemViewModel viewModel);

  @Nullable
  public HomeViewPagerItemViewModel getViewModel() {
    // Returns the model last set, which can be null.
    return mViewModel;
  }

  @NonNull
  public static ItemHomeTabViewmodelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeTabViewmodelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot false, root only lends layout params; with true the page is added to it.
    return (ItemHomeTabViewmodelBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.item_home_tab_viewmodel, root, attachToRoot, component);
  }

  @NonNull
  public static ItemHomeTabViewmodelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeTabViewmodelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Without a parent, the page root's XML width and height are not applied until it is attached.
    return (ItemHomeTabViewmodelBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.item_home_tab_viewmodel, null, false, component);
  }

  public static ItemHomeTabViewmodelBinding bind(@NonNull View view) {
    // Wraps a page view that has already been inflated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemHomeTabViewmodelBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The cast assumes view is the root of item_home_tab_viewmodel, found by this layout id.
    return (ItemHomeTabViewmodelBinding)bind(component, view, com.app.yl.R.layout.item_home_tab_viewmodel);
  }
}
