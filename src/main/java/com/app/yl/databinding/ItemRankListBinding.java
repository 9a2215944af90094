/*
 * Generated-style binding of item_rank_list.xml (the data-binding compiler is not run here): a
 * ranking row: the game title, its icon frame and its tag area. Setting the variables is left to
 * the concrete subclass.
 */
package com.app.yl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.yl.ui.home.fragment.main.rank.ItemRankListViewModel;
import com.app.yl.view.MarqueeTextView;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * Binding type for a ranking row: besides the view model it exposes the tag area, the icon frame
 * and the marquee title as public fields, and its static factories inflate item_rank_list or find
 * its binding, casting DataBindingUtil's result to this type.
 */
public abstract class ItemRankListBinding extends ViewDataBinding {
  /**
   * The tag flow view, given by the subclass constructor and never reassigned.
   */
  @NonNull
  public final TagFlowLayout area;

  /**
   * The frame that holds the game icon; final like the other view fields.
   */
  @NonNull
  public final FrameLayout image;

  /**
   * The marquee title view, set once in the constructor.
   */
  @NonNull
  public final MarqueeTextView title;

  /**
   * Only the subclass's setViewModel assigns it; null until set.
   */
  @Bindable
  protected ItemRankListViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches.
   */
  protected ItemRankListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TagFlowLayout area,
      FrameLayout image,
      MarqueeTextView title) {
    // Calls the super constructor before the view fields are assigned, so the three public views
    // are set once construction completes.
    super(_bindingComponent, _root, _localFieldCount);
    this.area = area;
    this.image = image;
    this.title = title;
  }

  /**
   * The implementation stores the model and schedules a re-bind.
   */
  public abstract void setViewModel(@Nullable ItemRankListViewModel viewModel);

  @Nullable
  public ItemRankListViewModel getViewModel() {
    // Returns the last model set, possibly null.
    return mViewModel;
  }

  @NonNull
  public static ItemRankListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component held by DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemRankListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // attachToRoot true adds the row to root; false keeps it detached but sizes it from root's
    // layout params.
    return (ItemRankListBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.item_rank_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemRankListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemRankListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With no parent, the row root's XML width and height apply only after it is attached.
    return (ItemRankListBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.item_rank_list, null, false, component);
  }

  public static ItemRankListBinding bind(@NonNull View view) {
    // For a row view already inflated from item_rank_list.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemRankListBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Finds the binding by layout id; the cast assumes view is this layout's root.
    return (ItemRankListBinding)bind(component, view, com.app.yl.R.layout.item_rank_list);
  }
}
