/*
 * Declares the base binding for the fragment_acc layout: a RecyclerView reference, two bindable
 * variables (an item adapter and a FragmentAccModel) and static helpers that inflate or bind that
 * layout. Both setters are abstract, so the concrete subclass decides which dirty bits to set and
 * when to schedule a rebind. The inflate overloads without a component use DataBindingUtil's
 * default component and then delegate to the overloads that take one.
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
import androidx.recyclerview.widget.RecyclerView;

import com.app.yl.R;
import com.app.yl.ui.home.fragment.acc.FragmentAccModel;
import com.app.yl.ui.home.fragment.acc.ItemAccViewModel;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;

public abstract class FragmentAccBinding extends ViewDataBinding {
  // views
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView accRecycleView;
  // variables
  @Bindable
  protected BindingRecyclerViewAdapter<ItemAccViewModel> mAdapter;
  @Bindable
  protected FragmentAccModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable fields it must track. The
   * RecyclerView is resolved by the subclass's mapBindings call.
   */
  protected FragmentAccBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RecyclerView accRecycleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accRecycleView = accRecycleView;
  }

  /**
   * Implementations must store the adapter and request a rebind, because this class has no way to
   * apply it.
   */
  public abstract void setAdapter(
      @Nullable BindingRecyclerViewAdapter<ItemAccViewModel> Adapter);

  @Nullable
  public FragmentAccModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable FragmentAccModel ViewModel);

  @Nullable
  public BindingRecyclerViewAdapter<ItemAccViewModel> getAdapter() {
    return mAdapter;
  }

  /**
   * If attachToRoot is true, the inflated view is added to root.
   */
  @NonNull
  public static FragmentAccBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAccBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<FragmentAccBinding>inflate(inflater, R.layout.fragment_acc, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAccBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAccBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent and does not attach, so the caller must add the returned root view
    // to a container.
    return DataBindingUtil.<FragmentAccBinding>inflate(inflater, R.layout.fragment_acc, null, false, component);
  }

  public static FragmentAccBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentAccBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Gets the binding for a fragment_acc view that is already inflated, then casts the result to
    // this type.
    return (FragmentAccBinding)bind(component, view, R.layout.fragment_acc);
  }
}
