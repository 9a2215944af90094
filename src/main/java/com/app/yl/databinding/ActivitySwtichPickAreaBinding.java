/*
 * Generated-style binding of activity_swtich_pick_area.xml (the data-binding compiler is not run
 * here): the area picker screen and the included toolbar. Setting the variables is left to the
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

import com.app.yl.ui.swtich.pickarea.SwitchPickViewModel;

/**
 * The abstract face of the area picker binding. It holds the toolbar binding and the view model
 * reference, and the static methods inflate or bind the activity_swtich_pick_area layout into the
 * concrete subclass.
 */
public abstract class ActivitySwtichPickAreaBinding extends ViewDataBinding {
  @NonNull
  public final LayoutToolbarBinding include;

  @Bindable
  protected SwitchPickViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches.
   */
  protected ActivitySwtichPickAreaBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LayoutToolbarBinding include) {
    super(_bindingComponent, _root, _localFieldCount);
    this.include = include;
  }

  public abstract void setViewModel(@Nullable SwitchPickViewModel viewModel);

  @Nullable
  public SwitchPickViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivitySwtichPickAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, which can be null when none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySwtichPickAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // DataBindingUtil builds the concrete binding class for this layout, hence the cast.
    return (ActivitySwtichPickAreaBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.activity_swtich_pick_area, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySwtichPickAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySwtichPickAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent and attachToRoot false, so the caller must attach the returned root.
    return (ActivitySwtichPickAreaBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.activity_swtich_pick_area, null, false, component);
  }

  public static ActivitySwtichPickAreaBinding bind(@NonNull View view) {
    // Binds with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivitySwtichPickAreaBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The view must have been inflated from activity_swtich_pick_area.
    return (ActivitySwtichPickAreaBinding)bind(component, view, com.app.yl.R.layout.activity_swtich_pick_area);
  }
}
