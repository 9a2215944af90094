/*
 * Generated-style binding of fragment_commom_game_list.xml (the data-binding compiler is not run
 * here): the search result list. Setting the variables is left to the concrete subclass.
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

import com.app.yl.ui.home.fragment.main.game.CommomGameListModel;

/**
 * This is the type that callers hold for fragment_commom_game_list. It keeps the current view
 * model and offers the inflate and bind factories, while the concrete subclass pushes values into
 * the views.
 */
public abstract class FragmentCommomGameListBinding extends ViewDataBinding {
  @Bindable
  protected CommomGameListModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches.
   */
  protected FragmentCommomGameListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    // The slot count is passed straight through, so the base class can size its listener table
    // before any registration.
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable CommomGameListModel viewModel);

  @Nullable
  public CommomGameListModel getViewModel() {
    // Returns what setViewModel last stored, or null before the first call.
    return mViewModel;
  }

  @NonNull
  public static FragmentCommomGameListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads without a component fall back to DataBindingUtil's default component. Custom
    // adapters supplied through that component therefore apply here as well.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentCommomGameListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot false, root only supplies layout parameters. With true, the inflated view
    // is also added to root.
    return (FragmentCommomGameListBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.fragment_commom_game_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCommomGameListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the parentless overload, which inflates with a null root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentCommomGameListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflating without a parent means the root element's layout attributes are not resolved
    // against any container.
    return (FragmentCommomGameListBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.fragment_commom_game_list, null, false, component);
  }

  public static FragmentCommomGameListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentCommomGameListBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // bind reuses a view already inflated from this layout instead of inflating a new one.
    return (FragmentCommomGameListBinding)bind(component, view, com.app.yl.R.layout.fragment_commom_game_list);
  }
}
