/*
 * Declares the typed binding for the feedback screen layout. It exposes a TagFlowLayout named
 * area, the included toolbar binding and one bindable FeedBackViewModel that is set through an
 * abstract setter. The inflate and bind factories all go through DataBindingUtil with
 * R.layout.activity_feed_back, and they use the default component when none is given.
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
import com.app.yl.ui.feedback.FeedBackViewModel;
import com.zhy.view.flowlayout.TagFlowLayout;

public abstract class ActivityFeedBackBinding extends ViewDataBinding {
  /**
   * View reached from code through this field rather than through a bindable variable.
   */
  @NonNull
  public final TagFlowLayout area;

  /**
   * Toolbar binding nested in this layout; passing it to setContainedBinding in the constructor
   * links it to this binding as its parent.
   */
  @NonNull
  public final LayoutToolbarBinding include;

  @Bindable
  protected FeedBackViewModel mViewModel;

  protected ActivityFeedBackBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TagFlowLayout area, LayoutToolbarBinding include) {
    super(_bindingComponent, _root, _localFieldCount);
    this.area = area;
    this.include = include;
    setContainedBinding(this.include);
  }

  @Nullable
  public FeedBackViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Abstract, so the concrete subclass decides how the model reaches the views.
   */
  public abstract void setViewModel(@Nullable FeedBackViewModel viewModel);

  @NonNull
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ActivityFeedBackBinding>inflate(inflater, R.layout.activity_feed_back, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and without attaching, so the caller must add the root view to a
    // hierarchy itself.
    return DataBindingUtil.<ActivityFeedBackBinding>inflate(inflater, R.layout.activity_feed_back, null, false, bindingComponent);
  }

  public static ActivityFeedBackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityFeedBackBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from R.layout.activity_feed_back instead of inflating a new
    // one.
    return (ActivityFeedBackBinding)bind(bindingComponent, view, R.layout.activity_feed_back);
  }
}
