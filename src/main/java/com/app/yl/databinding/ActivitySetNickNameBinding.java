/*
 * Holds typed references for the nickname screen: the binding of an included toolbar layout and a
 * LastInputEditText, plus a SetNickNameViewModel variable. Static factories inflate or attach
 * activity_set_nick_name. The view fields are final and filled once from the subclass's lookup.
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

import com.app.yl.R;
import com.app.yl.ui.setname.SetNickNameViewModel;
import com.app.yl.view.LastInputEditText;

public abstract class ActivitySetNickNameBinding extends ViewDataBinding {
  /**
   * Written only by the subclass setter; getViewModel returns it.
   */
  @Bindable
  protected SetNickNameViewModel mViewModel;

  @NonNull
  public final LayoutToolbarBinding include;

  @NonNull
  public final LastInputEditText text;

  /**
   * The include is passed as a child binding, so its variables can be set without finding views by
   * id.
   */
  protected ActivitySetNickNameBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LayoutToolbarBinding include, LastInputEditText text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.include = include;
    // Marks the toolbar binding as contained in this one, so the toolbar's rebind requests go
    // through this binding.
    setContainedBinding(this.include);
    this.text = text;
  }

  /**
   * Abstract so that the subclass controls which pending-change bit a new view model marks.
   */
  public abstract void setViewModel(@Nullable SetNickNameViewModel viewModel);

  @Nullable
  public SetNickNameViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivitySetNickNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component stays null unless the app installs one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySetNickNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // When attachToRoot is false, root only supplies layout parameters.
    return DataBindingUtil.<ActivitySetNickNameBinding>inflate(inflater, R.layout.activity_set_nick_name, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySetNickNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySetNickNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With no parent, the root gets no layout parameters until it is added to a container.
    return DataBindingUtil.<ActivitySetNickNameBinding>inflate(inflater, R.layout.activity_set_nick_name, null, false, component);
  }

  public static ActivitySetNickNameBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivitySetNickNameBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Wraps a view already inflated from activity_set_nick_name.
    return (ActivitySetNickNameBinding)bind(component, view, R.layout.activity_set_nick_name);
  }
}
