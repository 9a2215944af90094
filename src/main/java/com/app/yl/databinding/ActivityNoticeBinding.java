/*
 * Generated-style binding of activity_notice.xml (the data-binding compiler is not run here): the
 * notice list and its refresh layout and the included toolbar. Setting the variables is left to
 * the concrete subclass.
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

import com.app.yl.ui.notice.NoticeViewModel;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/**
 * Base type for the notice list binding. It exposes the included toolbar, the
 * TwinklingRefreshLayout and the view model, while the concrete subclass does the binding. The
 * static inflate and bind methods pass the activity_notice layout id to DataBindingUtil and cast
 * the result to this type.
 */
public abstract class ActivityNoticeBinding extends ViewDataBinding {
  @NonNull
  public final LayoutToolbarBinding include;

  @NonNull
  public final TwinklingRefreshLayout twinklingRefreshLayout;

  @Bindable
  protected NoticeViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches.
   */
  protected ActivityNoticeBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LayoutToolbarBinding include,
      TwinklingRefreshLayout twinklingRefreshLayout) {
    // Both views are stored as passed in; the subclass takes them from bindings slots 1 and 2.
    super(_bindingComponent, _root, _localFieldCount);
    this.include = include;
    this.twinklingRefreshLayout = twinklingRefreshLayout;
  }

  /**
   * Implementations store the value in mViewModel, which getViewModel returns unchanged.
   */
  public abstract void setViewModel(@Nullable NoticeViewModel viewModel);

  @Nullable
  public NoticeViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null unless one was set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot false, root is used only for layout params.
    return (ActivityNoticeBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.activity_notice, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent, so no layout params come from a container.
    return (ActivityNoticeBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.activity_notice, null, false, component);
  }

  public static ActivityNoticeBinding bind(@NonNull View view) {
    // The view must be the root of an activity_notice layout for the cast below to succeed.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityNoticeBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (ActivityNoticeBinding)bind(component, view, com.app.yl.R.layout.activity_notice);
  }
}
