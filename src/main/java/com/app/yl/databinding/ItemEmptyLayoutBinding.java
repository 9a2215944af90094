/*
 * Generated-style binding of item_empty_layout.xml (the data-binding compiler is not run here):
 * the placeholder row of an empty list. Setting the variables is left to the concrete subclass.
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

import me.goldze.mvvmhabit.base.MultiItemViewModel;

/**
 * Binding type for the empty-list placeholder row: it keeps a MultiItemViewModel and offers static
 * factories that inflate item_empty_layout or look up its binding, each casting DataBindingUtil's
 * result to this type.
 */
public abstract class ItemEmptyLayoutBinding extends ViewDataBinding {
  /**
   * Written only through the subclass's setViewModel and null until then.
   */
  @Bindable
  protected MultiItemViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches.
   */
  protected ItemEmptyLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    // The count sizes ViewDataBinding's listener table; the concrete class passes zero.
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * The implementation stores the model and schedules a pass, but that pass draws nothing from it.
   */
  public abstract void setViewModel(@Nullable MultiItemViewModel viewModel);

  @Nullable
  public MultiItemViewModel getViewModel() {
    // Returns the last model set, possibly null.
    return mViewModel;
  }

  @NonNull
  public static ItemEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default component DataBindingUtil holds, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // attachToRoot true adds the row to root; with false, a non-null root only supplies layout
    // params.
    return (ItemEmptyLayoutBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.item_empty_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ItemEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // No parent is given, so the root's layout_width and layout_height from XML are not applied
    // until the caller attaches it.
    return (ItemEmptyLayoutBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.item_empty_layout, null, false, component);
  }

  public static ItemEmptyLayoutBinding bind(@NonNull View view) {
    // For a view already inflated from item_empty_layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemEmptyLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Looks up the binding for view by layout id; the cast assumes view is this layout's root.
    return (ItemEmptyLayoutBinding)bind(component, view, com.app.yl.R.layout.item_empty_layout);
  }
}
