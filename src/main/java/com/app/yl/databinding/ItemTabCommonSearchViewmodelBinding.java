/*
 * Generated-style binding of item_tab_common_search_viewmodel.xml (the data-binding compiler is
 * not run here): a search result row. Setting the variables is left to the concrete subclass.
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

import com.app.yl.ui.home.fragment.main.game.ItemCommonViewModel;

/**
 * Typed handle on an inflated search result row. Callers get one from the inflate or bind
 * factories below and hand it an ItemCommonViewModel through setViewModel, which the concrete
 * subclass implements.
 */
public abstract class ItemTabCommonSearchViewmodelBinding extends ViewDataBinding {
  /**
   * Holds the model last passed to setViewModel; it is null until one is set, and getViewModel
   * returns it unchanged.
   */
  @Bindable
  protected ItemCommonViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches.
   */
  protected ItemTabCommonSearchViewmodelBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * In ItemTabCommonSearchViewmodelBindingImpl this stores the model and schedules a re-bind of
   * all the row's views. A null model clears the row.
   */
  public abstract void setViewModel(@Nullable ItemCommonViewModel viewModel);

  @Nullable
  public ItemCommonViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ItemTabCommonSearchViewmodelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component; with attachToRoot true the row is also added to
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemTabCommonSearchViewmodelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // The cast only holds if the mapper yields a subclass of this type for this layout id.
    return (ItemTabCommonSearchViewmodelBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.item_tab_common_search_viewmodel, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTabCommonSearchViewmodelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so layout params are not taken from a container and the caller
    // adds the view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemTabCommonSearchViewmodelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (ItemTabCommonSearchViewmodelBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.item_tab_common_search_viewmodel, null, false, component);
  }

  /**
   * Wraps an already inflated root view of this layout, using the default component.
   */
  public static ItemTabCommonSearchViewmodelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemTabCommonSearchViewmodelBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The view passed must be this layout's root, or it cannot be mapped to this binding.
    return (ItemTabCommonSearchViewmodelBinding)bind(component, view, com.app.yl.R.layout.item_tab_common_search_viewmodel);
  }
}
