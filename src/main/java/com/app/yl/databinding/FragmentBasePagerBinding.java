/*
 * Declares the base binding for the fragment_base_pager layout: a TabLayout and a ViewPager, a
 * single bindable BaseViewModel variable, and static helpers that inflate or bind that layout.
 * setViewModel is abstract, so the concrete subclass sets its dirty bit and schedules a rebind.
 * The inflate overloads without a component pass DataBindingUtil's default component, and all of
 * them inflate R.layout.fragment_base_pager.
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
import androidx.viewpager.widget.ViewPager;

import com.app.yl.R;
import com.google.android.material.tabs.TabLayout;

import me.goldze.mvvmhabit.base.BaseViewModel;

public abstract class FragmentBasePagerBinding extends ViewDataBinding {
  // views
  @NonNull
  public final com.google.android.material.tabs.TabLayout tabs;
  @NonNull
  public final androidx.viewpager.widget.ViewPager viewPager;
  // variables
  @Bindable
  protected BaseViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable fields the base class must track; the two views
   * come from the subclass's binding array.
   */
  protected FragmentBasePagerBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TabLayout tabs, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  @Nullable
  public BaseViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Implementations must store the model and request a rebind, because this class only holds the
   * field.
   */
  public abstract void setViewModel(@Nullable BaseViewModel ViewModel);

  @NonNull
  public static FragmentBasePagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If attachToRoot is true, the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentBasePagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<FragmentBasePagerBinding>inflate(inflater, R.layout.fragment_base_pager, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBasePagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentBasePagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent and does not attach, so the caller must place the returned root view
    // itself.
    return DataBindingUtil.<FragmentBasePagerBinding>inflate(inflater, R.layout.fragment_base_pager, null, false, component);
  }

  public static FragmentBasePagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentBasePagerBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Gets the binding for a fragment_base_pager view that is already inflated, then casts the
    // result to this type.
    return (FragmentBasePagerBinding)bind(component, view, R.layout.fragment_base_pager);
  }
}
