/*
 * Declares the typed binding for layout item_all_sort_right_rv. It exposes the MatchRecylerView
 * and title views as public final fields, and holds a bindable ItemAllGameStyleModel and a
 * BindingRecyclerViewAdapter typed for CommomGameStyleModel<FragmentAllGameModel> items.
 * Subclasses supply the setters that store these and schedule rebinds, and the static inflate and
 * bind overloads build an instance from the layout, using the default component when none is
 * given.
 */
package com.app.yl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.yl.R;
import com.app.yl.ui.home.fragment.main.allgame.CommomGameStyleModel;
import com.app.yl.ui.home.fragment.main.allgame.FragmentAllGameModel;
import com.app.yl.ui.home.fragment.main.allgame.ItemAllGameStyleModel;
import com.app.yl.view.MatchRecylerView;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;

public abstract class ItemAllSortRightRvBinding extends ViewDataBinding {
  /**
   * Set once by the constructor from the view the layout binds as the right-hand list; callers can
   * use it directly, without looking up an id.
   */
  @NonNull
  public final MatchRecylerView rightRv;

  @NonNull
  public final TextView title;

  @Bindable protected ItemAllGameStyleModel mViewModel;

  /**
   * The generic type ties the adapter to the CommomGameStyleModel<FragmentAllGameModel> items that
   * the nested list shows.
   */
  @Bindable protected BindingRecyclerViewAdapter<CommomGameStyleModel<FragmentAllGameModel>> mAdapter;

  /**
   * Subclasses pass in the two views they found, and this constructor stores them in the public
   * fields.
   */
  protected ItemAllSortRightRvBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      MatchRecylerView rightRv, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rightRv = rightRv;
    this.title = title;
  }

  public abstract void setViewModel(@Nullable ItemAllGameStyleModel ViewModel);

  @Nullable
  public ItemAllGameStyleModel getViewModel() {
    return mViewModel;
  }

  /**
   * Implementations store the adapter and are expected to flag it for the next binding pass.
   */
  public abstract void setAdapter(
      @Nullable BindingRecyclerViewAdapter<CommomGameStyleModel<FragmentAllGameModel>> Adapter);

  @Nullable
  public BindingRecyclerViewAdapter<CommomGameStyleModel<FragmentAllGameModel>> getAdapter() {
    return mAdapter;
  }

  @NonNull
  public static ItemAllSortRightRvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemAllSortRightRvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // When attachToRoot is true the root view is added to the given parent; when it is false the
    // parent only supplies layout parameters.
    return DataBindingUtil.<ItemAllSortRightRvBinding>inflate(inflater, R.layout.item_all_sort_right_rv, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAllSortRightRvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemAllSortRightRvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent, so the caller must attach the returned root view.
    return DataBindingUtil.<ItemAllSortRightRvBinding>inflate(inflater, R.layout.item_all_sort_right_rv, null, false, component);
  }

  public static ItemAllSortRightRvBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemAllSortRightRvBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The bound result is cast to this type, so the view must come from item_all_sort_right_rv.
    return (ItemAllSortRightRvBinding)bind(component, view, R.layout.item_all_sort_right_rv);
  }
}
