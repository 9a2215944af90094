/*
 * Declares the typed binding for layout item_all_sort_left_tab. It holds a Context and an
 * ItemAllSortLeftTabViewModel as bindable fields, and subclasses must supply the setters that
 * store them and schedule rebinds. The static inflate and bind overloads resolve the layout
 * through DataBindingUtil, using the default binding component when none is given.
 */
package com.app.yl.databinding;

import android.content.Context;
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
import com.app.yl.ui.allsort.ItemAllSortLeftTabViewModel;

public abstract class ItemAllSortLeftTabBinding extends ViewDataBinding {
  /**
   * Set through setContext; the getter below returns it as stored.
   */
  @Bindable protected Context mContext;
  @Bindable protected ItemAllSortLeftTabViewModel mViewModel;

  protected ItemAllSortLeftTabBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setContext(@Nullable Context Context);

  @Nullable
  public Context getContext() {
    return mContext;
  }

  public abstract void setViewModel(@Nullable ItemAllSortLeftTabViewModel ViewModel);

  @Nullable
  public ItemAllSortLeftTabViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ItemAllSortLeftTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with the app-wide default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemAllSortLeftTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<ItemAllSortLeftTabBinding>inflate(inflater, R.layout.item_all_sort_left_tab, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAllSortLeftTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemAllSortLeftTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent and without attaching, so the caller must add the root view to a
    // container.
    return DataBindingUtil.<ItemAllSortLeftTabBinding>inflate(inflater, R.layout.item_all_sort_left_tab, null, false, component);
  }

  public static ItemAllSortLeftTabBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemAllSortLeftTabBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Binds an existing view that was inflated from this layout, casting the generic result to
    // this type.
    return (ItemAllSortLeftTabBinding)bind(component, view, R.layout.item_all_sort_left_tab);
  }
}
