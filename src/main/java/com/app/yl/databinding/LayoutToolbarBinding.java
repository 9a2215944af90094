/*
 * Generated-style binding of layout_toolbar.xml (the data-binding compiler is not run here): the
 * shared toolbar: back, title, left and right texts, right icon, spinner and search input. Setting
 * the variables is left to the concrete subclass.
 */
package com.app.yl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.yl.ui.base.viewmodel.ToolbarViewModel;
import com.app.yl.view.LastInputEditText;
import com.app.yl.view.MarqueeTextView;

/**
 * Gives typed access to the toolbar's views with ids: cancel button, back arrow and its container,
 * left and right texts, right icon, spinner, search input and title. A ToolbarViewModel is bound
 * through the abstract setter, which a concrete subclass implements.
 */
public abstract class LayoutToolbarBinding extends ViewDataBinding {
  /**
   * Every view field is final and set once in the constructor; they are marked NonNull, so the
   * layout is expected to contain each of these views.
   */
  @NonNull
  public final Button cancel;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivRightIcon;

  /**
   * A Spinner, although its field name starts with iv like the image views.
   */
  @NonNull
  public final Spinner ivSpinner;

  @NonNull
  public final LinearLayout llBack;

  /**
   * The search input sits in the same toolbar as the title, so one binding serves both title and
   * search screens.
   */
  @NonNull
  public final LastInputEditText searchTextView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvLeftText;

  @NonNull
  public final TextView tvRightText;

  @NonNull
  public final MarqueeTextView tvTitle;

  /**
   * Holds the model last given to setToolbarViewModel; getToolbarViewModel returns it, null until
   * set.
   */
  @Bindable
  protected ToolbarViewModel mToolbarViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches.
   */
  protected LayoutToolbarBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      Button cancel,
      ImageView ivBack,
      ImageView ivRightIcon,
      Spinner ivSpinner,
      LinearLayout llBack,
      LastInputEditText searchTextView,
      Toolbar toolbar,
      TextView tvLeftText,
      TextView tvRightText,
      MarqueeTextView tvTitle) {
    // Stores each view the concrete subclass found when it mapped the layout; the order of the
    // arguments must match the order of the assignments below.
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.ivBack = ivBack;
    this.ivRightIcon = ivRightIcon;
    this.ivSpinner = ivSpinner;
    this.llBack = llBack;
    this.searchTextView = searchTextView;
    this.toolbar = toolbar;
    this.tvLeftText = tvLeftText;
    this.tvRightText = tvRightText;
    this.tvTitle = tvTitle;
  }

  /**
   * Implemented by the concrete subclass, which decides how the model's values reach these views.
   */
  public abstract void setToolbarViewModel(@Nullable ToolbarViewModel toolbarViewModel);

  @Nullable
  public ToolbarViewModel getToolbarViewModel() {
    return mToolbarViewModel;
  }

  @NonNull
  public static LayoutToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; attachToRoot true also adds the toolbar to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // The cast only holds if the mapper returns a LayoutToolbarBinding subclass for
    // layout_toolbar.
    return (LayoutToolbarBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.layout_toolbar, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the caller must place the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (LayoutToolbarBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.layout_toolbar, null, false, component);
  }

  /**
   * Wraps a toolbar root that is already inflated, for example one included in a screen's layout.
   */
  public static LayoutToolbarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static LayoutToolbarBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The view must be layout_toolbar's root, or it cannot be mapped to this binding.
    return (LayoutToolbarBinding)bind(component, view, com.app.yl.R.layout.layout_toolbar);
  }
}
