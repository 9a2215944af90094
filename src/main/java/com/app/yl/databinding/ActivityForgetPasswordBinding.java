/*
 * Generated-style binding of activity_forget_password.xml (the data-binding compiler is not run
 * here): the forgot-password screen: the code and new password inputs, the SMS button and the
 * included toolbar. Setting the variables is left to the concrete subclass.
 */
package com.app.yl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.yl.ui.forgetpassword.ForgetPasswordViewModel;
import com.app.yl.view.LastInputEditText;

/**
 * Abstract binding for the forgot-password layout. It holds the account and password inputs, the
 * SMS button and the included toolbar binding as final fields, and keeps the bindable viewModel.
 * Its static inflate and bind methods return the concrete binding for this layout.
 */
public abstract class ActivityForgetPasswordBinding extends ViewDataBinding {
  @NonNull
  public final LastInputEditText account;

  @NonNull
  public final LastInputEditText etPassword;

  /**
   * The included toolbar appears as a binding of its own rather than as a view, so its variables
   * are set through it.
   */
  @NonNull
  public final LayoutToolbarBinding include;

  @NonNull
  public final Button smsBtn;

  /**
   * Written by the subclass's setViewModel and read through getViewModel; null until set.
   */
  @Bindable
  protected ForgetPasswordViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches.
   */
  protected ActivityForgetPasswordBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LastInputEditText account,
      LastInputEditText etPassword,
      LayoutToolbarBinding include,
      Button smsBtn) {
    // The fields are assigned from the views the subclass took out of its bindings array, so they
    // are fixed for the binding's whole life.
    super(_bindingComponent, _root, _localFieldCount);
    this.account = account;
    this.etPassword = etPassword;
    this.include = include;
    this.smsBtn = smsBtn;
  }

  public abstract void setViewModel(@Nullable ForgetPasswordViewModel viewModel);

  @Nullable
  public ForgetPasswordViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component, which may be null, on to the full overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // Inflates activity_forget_password under root, attaches it only when attachToRoot is true,
    // and casts the result to this type.
    return (ActivityForgetPasswordBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.activity_forget_password, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Without a parent, the view is not attached and the layout params of its root are not
    // applied.
    return (ActivityForgetPasswordBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.activity_forget_password, null, false, component);
  }

  public static ActivityForgetPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityForgetPasswordBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Wraps a view already inflated from this layout instead of making a new one.
    return (ActivityForgetPasswordBinding)bind(component, view, com.app.yl.R.layout.activity_forget_password);
  }
}
