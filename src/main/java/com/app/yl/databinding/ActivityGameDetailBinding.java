/*
 * Abstract binding for the game-detail layout. It holds the views the layout gives ids to, plus
 * the included toolbar binding and two variables, circle and viewModel. A generated subclass
 * supplies the views to the constructor and implements the setters. The static inflate and bind
 * methods all go through DataBindingUtil with R.layout.activity_game_detail, and the overloads
 * without a component use the default component.
 */
package com.app.yl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.yl.R;
import com.app.yl.ui.gamedetail.GameDetailViewModel;
import com.app.yl.view.NumberScrollTextView;

public abstract class ActivityGameDetailBinding extends ViewDataBinding {
  @NonNull
  public final Button accBtn;

  @NonNull
  public final LinearLayout accContainer;

  @NonNull
  public final FrameLayout circleIndicator;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final NumberScrollTextView delayTextView;

  @NonNull
  public final TextView gameMode;

  @NonNull
  public final LayoutToolbarBinding include;

  @NonNull
  public final Button stop;

  @NonNull
  public final TextView tvArea;

  /**
   * Written by the subclass's setCircle. Null until it is first set.
   */
  @Bindable
  protected String mCircle;

  /**
   * Written by the subclass's setViewModel. getViewModel returns whatever was set last, or null.
   */
  @Bindable
  protected GameDetailViewModel mViewModel;

  protected ActivityGameDetailBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      Button accBtn, LinearLayout accContainer, FrameLayout circleIndicator, LinearLayout container,
      NumberScrollTextView delayTextView, TextView gameMode, LayoutToolbarBinding include,
      Button stop, TextView tvArea) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accBtn = accBtn;
    this.accContainer = accContainer;
    this.circleIndicator = circleIndicator;
    this.container = container;
    this.delayTextView = delayTextView;
    this.gameMode = gameMode;
    this.include = include;
    // Registers the toolbar binding as contained in this one, so its rebinding follows this
    // binding's.
    setContainedBinding(this.include);
    this.stop = stop;
    this.tvArea = tvArea;
  }

  public abstract void setCircle(@Nullable String circle);

  @Nullable
  public String getCircle() {
    return mCircle;
  }

  public abstract void setViewModel(@Nullable GameDetailViewModel viewModel);

  @Nullable
  public GameDetailViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityGameDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityGameDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<ActivityGameDetailBinding>inflate(inflater, R.layout.activity_game_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGameDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityGameDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // The parent is null and attachToRoot is false, so the new view is returned detached from any
    // parent.
    return DataBindingUtil.<ActivityGameDetailBinding>inflate(inflater, R.layout.activity_game_detail, null, false, component);
  }

  public static ActivityGameDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityGameDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The view must be the root of an inflated activity_game_detail layout. The cast assumes
    // DataBindingUtil returns this binding type for that layout id.
    return (ActivityGameDetailBinding)bind(component, view, R.layout.activity_game_detail);
  }
}
