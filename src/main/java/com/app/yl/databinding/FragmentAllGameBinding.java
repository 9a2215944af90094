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

import com.app.yl.R;
import com.app.yl.ui.home.fragment.main.allgame.FragmentAllGameModel;
import com.app.yl.ui.home.fragment.main.allgame.ItemAllGameStyleModel;
import com.youth.banner.Banner;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;

/**
 * Declares the base binding for the fragment_all_game layout: a Banner view, two bindable
 * variables (an adapter for ItemAllGameStyleModel rows and a FragmentAllGameModel) and static
 * helpers that inflate or bind that layout. Both setters are abstract; the concrete subclass
 * stores the value, sets its dirty bit and schedules a rebind. The inflate overloads that take no
 * component fill in DataBindingUtil's default component and then delegate.
 */
public abstract class FragmentAllGameBinding extends ViewDataBinding {
  // views
  @NonNull
  public final com.youth.banner.Banner banner;
  // variables
  @Bindable
  protected BindingRecyclerViewAdapter<ItemAllGameStyleModel> mAdapter;
  @Bindable
  protected FragmentAllGameModel mViewModel;

  /**
   * _localFieldCount is the number of observable fields the base class tracks for this layout.
   */
  protected FragmentAllGameBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Banner banner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.banner = banner;
  }

  public abstract void setAdapter(
      @Nullable BindingRecyclerViewAdapter<ItemAllGameStyleModel> Adapter);

  @Nullable
  public BindingRecyclerViewAdapter<ItemAllGameStyleModel> getAdapter() {
    return mAdapter;
  }

  @Nullable
  public FragmentAllGameModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable FragmentAllGameModel ViewModel);

  @NonNull
  public static FragmentAllGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If attachToRoot is true, the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAllGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<FragmentAllGameBinding>inflate(inflater, R.layout.fragment_all_game, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAllGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAllGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent and does not attach, so the caller adds the returned view wherever
    // it belongs.
    return DataBindingUtil.<FragmentAllGameBinding>inflate(inflater, R.layout.fragment_all_game, null, false, component);
  }

  public static FragmentAllGameBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentAllGameBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Gets the binding for a fragment_all_game view that is already inflated, then casts the
    // result to this type.
    return (FragmentAllGameBinding)bind(component, view, R.layout.fragment_all_game);
  }
}
