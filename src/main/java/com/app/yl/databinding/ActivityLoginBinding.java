/*
 * Generated-style binding of activity_login.xml (the data-binding compiler is not run here): the
 * login screen: the account and password inputs, the agreement check box and rule text, the SMS
 * and forgot-password buttons and the included toolbar. Setting the variables is left to the
 * concrete subclass.
 */
package com.app.yl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.yl.ui.login.LoginViewModel;
import com.app.yl.view.LastInputEditText;

/**
 * Abstract binding for the login layout. It exposes its seven bound parts as final fields,
 * including the included toolbar as a binding of its own, and keeps the bindable viewModel for the
 * subclass to set. Its static inflate and bind methods all return the concrete binding for
 * activity_login.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final LastInputEditText account;

  @NonNull
  public final CheckBox check;

  @NonNull
  public final LastInputEditText etPassword;

  @NonNull
  public final Button forgetPassword;

  /**
   * A nested binding, not a view: toolbar variables are set through it.
   */
  @NonNull
  public final LayoutToolbarBinding include;

  @NonNull
  public final TextView rule;

  @NonNull
  public final Button smsBtn;

  /**
   * Only the subclass's setViewModel writes it; it is null until then.
   */
  @Bindable
  protected LoginViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches.
   */
  protected ActivityLoginBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LastInputEditText account,
      CheckBox check,
      LastInputEditText etPassword,
      Button forgetPassword,
      LayoutToolbarBinding include,
      TextView rule,
      Button smsBtn) {
    // All seven parts come from the subclass's bindings array and stay fixed once assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.account = account;
    this.check = check;
    this.etPassword = etPassword;
    this.forgetPassword = forgetPassword;
    this.include = include;
    this.rule = rule;
    this.smsBtn = smsBtn;
  }

  public abstract void setViewModel(@Nullable LoginViewModel viewModel);

  @Nullable
  public LoginViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component, possibly null, on to the full overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // Inflates activity_login under root and attaches it when attachToRoot is true; the cast
    // relies on the library creating a binding of this type for that layout.
    return (ActivityLoginBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.activity_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With no parent, the view stays detached and the layout params of its root are not applied.
    return (ActivityLoginBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.activity_login, null, false, component);
  }

  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityLoginBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Attaches to a view already inflated from activity_login instead of inflating a new one.
    return (ActivityLoginBinding)bind(component, view, com.app.yl.R.layout.activity_login);
  }
}
