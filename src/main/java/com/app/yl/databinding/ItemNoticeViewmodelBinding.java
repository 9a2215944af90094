/*
 * Generated-style binding of item_notice_viewmodel.xml (the data-binding compiler is not run
 * here): a notice row. Setting the variables is left to the concrete subclass.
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

import com.app.yl.ui.notice.ItemNoticeViewModel;

/**
 * Binding type for a notice row: it holds the bound ItemNoticeViewModel and provides static
 * factories that inflate item_notice_viewmodel or look up its binding, casting DataBindingUtil's
 * result to this type.
 */
public abstract class ItemNoticeViewmodelBinding extends ViewDataBinding {
  /**
   * Only the subclass's setViewModel assigns it; null until a model is set.
   */
  @Bindable
  protected ItemNoticeViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches.
   */
  protected ItemNoticeViewmodelBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    // The count sizes ViewDataBinding's listener table and must exceed every slot index the
    // subclass registers.
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * The implementation stores the model, marks the row dirty and queues a re-bind of title, time,
   * content and the click command.
   */
  public abstract void setViewModel(@Nullable ItemNoticeViewModel viewModel);

  @Nullable
  public ItemNoticeViewModel getViewModel() {
    // Returns the last model set, or null.
    return mViewModel;
  }

  @NonNull
  public static ItemNoticeViewmodelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil, null when none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemNoticeViewmodelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // attachToRoot true adds the row to root; false keeps it detached but still takes layout
    // params from root.
    return (ItemNoticeViewmodelBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.item_notice_viewmodel, root, attachToRoot, component);
  }

  @NonNull
  public static ItemNoticeViewmodelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemNoticeViewmodelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // No parent, so the root's XML width and height take effect only once the row is attached.
    return (ItemNoticeViewmodelBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.item_notice_viewmodel, null, false, component);
  }

  public static ItemNoticeViewmodelBinding bind(@NonNull View view) {
    // For an already inflated notice row.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemNoticeViewmodelBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The cast holds only when view is the root of item_notice_viewmodel.
    return (ItemNoticeViewmodelBinding)bind(component, view, com.app.yl.R.layout.item_notice_viewmodel);
  }
}
