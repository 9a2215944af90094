/*
 * Holds typed references to the search screen's views and to its two binding variables, an adapter
 * and a SearchViewModel. It also offers factories that inflate or attach the
 * activity_search_actvitiy layout. The concrete subclass supplies the variable setters and the
 * logic that pushes view model values into the views. Callers inflate or bind through the static
 * methods, then set the variables.
 */
package com.app.yl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.yl.R;
import com.app.yl.ui.search.SearchViewModel;
import com.app.yl.view.LastInputEditText;
import com.zhy.view.flowlayout.TagFlowLayout;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;

public abstract class ActivitySearchActvitiyBinding extends ViewDataBinding {
  /**
   * Kept here so getAdapter can return it; only the subclass setter writes it.
   */
  @Bindable
  protected BindingRecyclerViewAdapter mAdapter;

  @Bindable
  protected SearchViewModel mViewModel;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TagFlowLayout flowly;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final FrameLayout searchLayout;

  @NonNull
  public final LastInputEditText searchTextView;

  /**
   * Receives views that the subclass has already found in the inflated tree; each is assigned
   * once, so the public view fields can be final.
   */
  protected ActivitySearchActvitiyBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, FrameLayout container, TagFlowLayout flowly, ImageView ivBack,
      FrameLayout searchLayout, LastInputEditText searchTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.flowly = flowly;
    this.ivBack = ivBack;
    this.searchLayout = searchLayout;
    this.searchTextView = searchTextView;
  }

  /**
   * Abstract so that the subclass decides which pending-change bits, if any, a new value marks.
   */
  public abstract void setAdapter(@Nullable BindingRecyclerViewAdapter adapter);

  @Nullable
  public BindingRecyclerViewAdapter getAdapter() {
    return mAdapter;
  }

  public abstract void setViewModel(@Nullable SearchViewModel viewModel);

  @Nullable
  public SearchViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * The default component stays null unless the app installs one with
   * DataBindingUtil.setDefaultComponent.
   */
  @NonNull
  public static ActivitySearchActvitiyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySearchActvitiyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // When attachToRoot is false, root only supplies layout parameters and the returned view is
    // not added to it.
    return DataBindingUtil.<ActivitySearchActvitiyBinding>inflate(inflater, R.layout.activity_search_actvitiy, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySearchActvitiyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySearchActvitiyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With no parent, the root view gets no layout parameters until it is added to a container.
    return DataBindingUtil.<ActivitySearchActvitiyBinding>inflate(inflater, R.layout.activity_search_actvitiy, null, false, component);
  }

  public static ActivitySearchActvitiyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivitySearchActvitiyBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Wraps a view that was already inflated from this layout instead of inflating a new tree.
    return (ActivitySearchActvitiyBinding)bind(component, view, R.layout.activity_search_actvitiy);
  }
}
