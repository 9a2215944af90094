/*
 * Generated-style binding of item_commom_game_style_acc.xml (the data-binding compiler is not run
 * here): a discover-page game cell of the acceleration style. Setting the variables is left to the
 * concrete subclass.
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

import com.app.yl.ui.home.fragment.main.allgame.CommomGameStyleModel;

/**
 * This is the type that callers hold for item_commom_game_style_acc. It keeps the cell's view
 * model and provides the inflate and bind factories.
 */
public abstract class ItemCommomGameStyleAccBinding extends ViewDataBinding {
  @Bindable
  protected CommomGameStyleModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches.
   */
  protected ItemCommomGameStyleAccBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    // The slot count is passed through, so the base class can size its listener table.
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable CommomGameStyleModel viewModel);

  @Nullable
  public CommomGameStyleModel getViewModel() {
    // Returns the model last set, or null before setViewModel runs.
    return mViewModel;
  }

  @NonNull
  public static ItemCommomGameStyleAccBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemCommomGameStyleAccBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // attachToRoot decides whether the cell is added to root or root only supplies layout
    // parameters. A list adapter would normally pass false.
    return (ItemCommomGameStyleAccBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.item_commom_game_style_acc, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCommomGameStyleAccBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the parentless overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemCommomGameStyleAccBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With no parent, the root's layout attributes are not resolved against a container.
    return (ItemCommomGameStyleAccBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.item_commom_game_style_acc, null, false, component);
  }

  public static ItemCommomGameStyleAccBinding bind(@NonNull View view) {
    // Uses the default component, like the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemCommomGameStyleAccBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return (ItemCommomGameStyleAccBinding)bind(component, view, com.app.yl.R.layout.item_commom_game_style_acc);
  }
}
