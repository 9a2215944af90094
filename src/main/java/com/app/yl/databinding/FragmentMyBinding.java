/*
 * Generated-style binding of fragment_my.xml (the data-binding compiler is not run here): the "my"
 * tab: the avatar, the bind rows and the included toolbar. Setting the variables is left to the
 * concrete subclass.
 */
package com.app.yl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.yl.ui.home.fragment.my.FragmentMyModel;
import com.app.yl.view.RoundImageView;

/**
 * This is the base type for fragment_my. It exposes the avatar, the two bind rows and the included
 * toolbar's binding; setViewModel and the view updates belong to a concrete subclass.
 */
public abstract class FragmentMyBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bindAccount;

  @NonNull
  public final LinearLayout bindPhone;

  @NonNull
  public final LayoutToolbarBinding include;

  @NonNull
  public final RoundImageView userIcon;

  @Bindable
  protected FragmentMyModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches.
   */
  protected FragmentMyBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bindAccount,
      LinearLayout bindPhone,
      LayoutToolbarBinding include,
      RoundImageView userIcon) {
    // super runs before the fields are set. Each final field is assigned only here.
    super(_bindingComponent, _root, _localFieldCount);
    this.bindAccount = bindAccount;
    this.bindPhone = bindPhone;
    this.include = include;
    this.userIcon = userIcon;
  }

  public abstract void setViewModel(@Nullable FragmentMyModel viewModel);

  @Nullable
  public FragmentMyModel getViewModel() {
    // Returns the model last given to setViewModel, or null before any call.
    return mViewModel;
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component when none is passed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // attachToRoot chooses between adding the view to root and only borrowing root's layout
    // parameters.
    return (FragmentMyBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.fragment_my, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the parentless overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent, so no container resolves the root's layout attributes.
    return (FragmentMyBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.fragment_my, null, false, component);
  }

  public static FragmentMyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentMyBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Wraps a view already inflated from fragment_my instead of inflating a new one.
    return (FragmentMyBinding)bind(component, view, com.app.yl.R.layout.fragment_my);
  }
}
