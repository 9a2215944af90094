/*
 * Generated-style binding of activity_login_out_dialog.xml (the data-binding compiler is not run
 * here): the log-out confirm dialog: its cancel and confirm buttons. Setting the variables is left
 * to the concrete subclass.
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

/**
 * Abstract binding for the log-out dialog layout. It holds the cancel and confirm buttons as final
 * fields and offers static inflate and bind methods. Unlike the screen bindings beside it, it
 * declares no bindable variable, so it has no setter for one.
 */
public abstract class ActivityLoginOutDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button cancel;

  @NonNull
  public final Button sure;

  /**
   * _localFieldCount is the number of observable slots the subclass watches.
   */
  protected ActivityLoginOutDialogBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      Button cancel,
      Button sure) {
    // Both buttons come from the subclass's bindings array and stay fixed for the binding's whole
    // life.
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.sure = sure;
  }

  @NonNull
  public static ActivityLoginOutDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginOutDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // Inflates the dialog layout under root and attaches it only when attachToRoot is true.
    return (ActivityLoginOutDialogBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.activity_login_out_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginOutDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginOutDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Without a parent, the view is returned detached and gets no layout params from a parent.
    return (ActivityLoginOutDialogBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.activity_login_out_dialog, null, false, component);
  }

  public static ActivityLoginOutDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityLoginOutDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Wraps a view already inflated from this layout instead of inflating again.
    return (ActivityLoginOutDialogBinding)bind(component, view, com.app.yl.R.layout.activity_login_out_dialog);
  }
}
