/*
 * Generated-style binding of search_layout.xml (the data-binding compiler is not run here): the
 * search bar: its input, icon and bar. Setting the variables is left to the concrete subclass.
 */
package com.app.yl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.yl.ui.base.viewmodel.SearchLayoutViewModel;
import com.app.yl.view.LastInputEditText;

/**
 * Typed access to the search bar's three views with ids: the bar, its input and its icon. A
 * SearchLayoutViewModel is bound through the abstract setter that a concrete subclass implements.
 */
public abstract class SearchLayoutBinding extends ViewDataBinding {
  /**
   * The icon beside the input, exposed so a screen can attach its own handlers to it.
   */
  @NonNull
  public final ImageView searchIcon;

  /**
   * The same LastInputEditText type the toolbar uses for its search input.
   */
  @NonNull
  public final LastInputEditText searchTextView;

  /**
   * The bar that holds the input and the icon.
   */
  @NonNull
  public final RelativeLayout searchTopBar;

  /**
   * Holds the model last passed to setSearchViewModel; getSearchViewModel returns it, null until
   * one is set.
   */
  @Bindable
  protected SearchLayoutViewModel mSearchViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches.
   */
  protected SearchLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView searchIcon,
      LastInputEditText searchTextView,
      RelativeLayout searchTopBar) {
    // The three views arrive already found by the concrete subclass and are only stored here, each
    // in its own final field.
    super(_bindingComponent, _root, _localFieldCount);
    this.searchIcon = searchIcon;
    this.searchTextView = searchTextView;
    this.searchTopBar = searchTopBar;
  }

  /**
   * The concrete subclass stores the model and wires its values to the views.
   */
  public abstract void setSearchViewModel(@Nullable SearchLayoutViewModel searchViewModel);

  @Nullable
  public SearchLayoutViewModel getSearchViewModel() {
    return mSearchViewModel;
  }

  @NonNull
  public static SearchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component; with attachToRoot true the bar is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SearchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // The cast holds only if the mapper gives a SearchLayoutBinding subclass for search_layout.
    return (SearchLayoutBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.search_layout, root, attachToRoot, component);
  }

  @NonNull
  public static SearchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller adds the bar to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SearchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (SearchLayoutBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.search_layout, null, false, component);
  }

  public static SearchLayoutBinding bind(@NonNull View view) {
    // Wraps an already inflated search bar root with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static SearchLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The view must be the root of search_layout to be mapped to this binding.
    return (SearchLayoutBinding)bind(component, view, com.app.yl.R.layout.search_layout);
  }
}
