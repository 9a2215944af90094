/*
 * Generated-style binding of activity_pick_game_acc_area_dialog.xml (the data-binding compiler is
 * not run here): the method and area picker dialog: the method tags, the area tags, their titles
 * and the buttons. Setting the variables is left to the concrete subclass.
 */
package com.app.yl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * Base type for the method and area picker dialog binding. It only exposes six views, which the
 * subclass hands in from the bindings array, and it declares no variable. The static inflate and
 * bind methods pass the activity_pick_game_acc_area_dialog layout id to DataBindingUtil and cast
 * the result.
 */
public abstract class ActivityPickGameAccAreaDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView accTitle;

  @NonNull
  public final TagFlowLayout area;

  @NonNull
  public final TextView areaTitle;

  @NonNull
  public final Button cancel;

  @NonNull
  public final TagFlowLayout flowly;

  @NonNull
  public final Button sure;

  /**
   * _localFieldCount is the number of observable slots the subclass watches.
   */
  protected ActivityPickGameAccAreaDialogBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView accTitle,
      TagFlowLayout area,
      TextView areaTitle,
      Button cancel,
      TagFlowLayout flowly,
      Button sure) {
    // Stores each view exactly as passed. The subclass passes the views in parameter order, which
    // is not slot order.
    super(_bindingComponent, _root, _localFieldCount);
    this.accTitle = accTitle;
    this.area = area;
    this.areaTitle = areaTitle;
    this.cancel = cancel;
    this.flowly = flowly;
    this.sure = sure;
  }

  @NonNull
  public static ActivityPickGameAccAreaDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null unless one was set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPickGameAccAreaDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot false, root only supplies layout params.
    return (ActivityPickGameAccAreaDialogBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.activity_pick_game_acc_area_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPickGameAccAreaDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPickGameAccAreaDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent, so no container layout params apply.
    return (ActivityPickGameAccAreaDialogBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.activity_pick_game_acc_area_dialog, null, false, component);
  }

  public static ActivityPickGameAccAreaDialogBinding bind(@NonNull View view) {
    // The view must be the root of this dialog layout for the cast below to succeed.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityPickGameAccAreaDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (ActivityPickGameAccAreaDialogBinding)bind(component, view, com.app.yl.R.layout.activity_pick_game_acc_area_dialog);
  }
}
