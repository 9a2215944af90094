/*
 * Abstract binding for the activity_guide layout. It exposes a LinearLayout and a ConvenientBanner
 * as public fields and holds a bindable GuideViewModel that the subclass's setViewModel fills. The
 * static inflate methods build the binding from the layout resource, and bind attaches to an
 * already inflated view; each overload without a component uses DataBindingUtil's default
 * component.
 */
package com.app.yl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.yl.ui.guide.GuideViewModel;
import com.bigkoo.convenientbanner.ConvenientBanner;

public abstract class ActivityGuideBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout btnTest;

  @NonNull
  public final ConvenientBanner cbTest;

  /**
   * Read back through getViewModel. It stays null until setViewModel is called.
   */
  @Bindable
  protected GuideViewModel mViewModel;

  protected ActivityGuideBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LinearLayout btnTest, ConvenientBanner cbTest) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnTest = btnTest;
    this.cbTest = cbTest;
  }

  public abstract void setViewModel(@Nullable GuideViewModel viewModel);

  @Nullable
  public GuideViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * When attachToRoot is true, the inflated tree is added to root; root may be null.
   */
  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (ActivityGuideBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.activity_guide, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and false, so the returned root view is not attached anywhere.
   */
  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (ActivityGuideBinding)DataBindingUtil.inflate(inflater, com.app.yl.R.layout.activity_guide, null, false, component);
  }

  public static ActivityGuideBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds only when the view was inflated from activity_guide, because binding is looked
   * up by that layout id.
   */
  public static ActivityGuideBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (ActivityGuideBinding)bind(component, view, com.app.yl.R.layout.activity_guide);
  }
}
