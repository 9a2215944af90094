/*
 * Generated-style binding of item_tab_commom_viewmodel.xml (the data-binding compiler is not run
 * here): a discover-page category cell. Setting the variables is left to the concrete subclass.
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
 * Typed handle on the inflated discover-page cell. Callers get one from the inflate or bind
 * factories below. They then pass a CommomGameStyleModel to setViewModel, which the concrete
 * subclass implements.
 */
public abstract class ItemTabCommomViewmodelBinding extends ViewDataBinding {
  /**
   * Holds the model last passed to setViewModel. getViewModel returns it unchanged, so it is null
   * until a model is set.
   */
  @Bindable
  protected CommomGameStyleModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches.
   */
  protected ItemTabCommomViewmodelBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * In ItemTabCommomViewmodelBindingImpl this stores the model and schedules a full re-bind. A
   * null model is accepted and leaves the cell empty, with the name and free mark gone.
   */
  public abstract void setViewModel(@Nullable CommomGameStyleModel viewModel);

  @Nullable
  public CommomGameStyleModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ItemTabCommomViewmodelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Goes through DataBindingUtil's default component; when attachToRoot is true the new view is
    // also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemTabCommomViewmodelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // The cast only holds if the data-binding mapper returns a subclass of this type for this
    // layout id.
    return (ItemTabCommomViewmodelBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.item_tab_commom_viewmodel, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTabCommomViewmodelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must add the returned root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemTabCommomViewmodelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (ItemTabCommomViewmodelBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.item_tab_commom_viewmodel, null, false, component);
  }

  /**
   * For a view already inflated from this layout, wrapping it with the default component.
   */
  public static ItemTabCommomViewmodelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemTabCommomViewmodelBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The view must be the root of this layout; any other view cannot be mapped to this binding.
    return (ItemTabCommomViewmodelBinding)bind(component, view, com.app.yl.R.layout.item_tab_commom_viewmodel);
  }
}
