/*
 * Declares the binding for the all-sort game screen: a left tab list and a right list, each with
 * its own BindingRecyclerViewAdapter field, plus the back button, the right RecyclerView and the
 * title view exposed for direct use. The bindable adapters and view model are set through abstract
 * setters that the subclass implements. All inflate and bind overloads use the
 * activity_all_sort_game layout, with the default DataBindingComponent when none is given.
 */
package com.app.yl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.app.yl.R;
import com.app.yl.ui.allsort.AllSortGameViewModel;
import com.app.yl.ui.allsort.ItemAllSortLeftTabViewModel;
import com.app.yl.ui.allsort.ItemAllSortRightTabViewModel;
import com.app.yl.view.MarqueeTextView;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;

public abstract class ActivityAllSortGameBinding extends ViewDataBinding {
  /**
   * Adapter for the right list's items; the subclass setter only stores it.
   */
  @Bindable
  protected BindingRecyclerViewAdapter<ItemAllSortRightTabViewModel> mAdapter;

  /**
   * Adapter for the left tab list; the subclass passes it to the left RecyclerView together with
   * the model's left items.
   */
  @Bindable
  protected BindingRecyclerViewAdapter<ItemAllSortLeftTabViewModel> mLeftAdapter;

  @NonNull
  public final ImageView ivBack;

  /**
   * Right-hand list view, filled by the subclass from the view model's right items.
   */
  @NonNull
  public final RecyclerView rightRv;

  @Bindable
  protected AllSortGameViewModel mViewModel;

  @NonNull
  public final MarqueeTextView tvTitle;

  /**
   * Keeps the views found by mapBindings; the layout includes no other layouts, so no contained
   * binding is registered.
   */
  protected ActivityAllSortGameBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, RecyclerView rightRv, MarqueeTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.rightRv = rightRv;
    this.tvTitle = tvTitle;
  }

  public abstract void setAdapter(@Nullable BindingRecyclerViewAdapter<ItemAllSortRightTabViewModel> mAdapter);

  @Nullable
  public BindingRecyclerViewAdapter<ItemAllSortRightTabViewModel> getAdapter() {
    return mAdapter;
  }

  /**
   * Implemented by the subclass, which marks the left list dirty and requests a rebind.
   */
  public abstract void setLeftAdapter(@Nullable BindingRecyclerViewAdapter<ItemAllSortLeftTabViewModel> item);

  @Nullable
  public BindingRecyclerViewAdapter<ItemAllSortLeftTabViewModel> getLeftAdapter() {
    return mLeftAdapter;
  }

  public abstract void setViewModel(@Nullable AllSortGameViewModel viewModel);

  @Nullable
  public AllSortGameViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityAllSortGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAllSortGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (ActivityAllSortGameBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_all_sort_game, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAllSortGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAllSortGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With no parent, the root comes back detached and without container layout params.
    return (ActivityAllSortGameBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_all_sort_game, null, false, component);
  }

  public static ActivityAllSortGameBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityAllSortGameBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Binds a view already inflated from this layout rather than inflating a new one.
    return (ActivityAllSortGameBinding)bind(component, view, R.layout.activity_all_sort_game);
  }
}
