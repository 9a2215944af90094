/*
 * Binds the select-all screen by passing the view model's toolbarViewModel into the included
 * toolbar binding and running that binding inside its own passes. The mask bits are 0x1 for a
 * change in the toolbar binding, 0x2 for a new view model and 0x4 for a full refresh.
 * invalidateAll, hasPendingBindings and setLifecycleOwner each pass through to the include, so
 * parent and child stay in step.
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.app.yl.R;
import com.app.yl.ui.base.viewmodel.ToolbarViewModel;

public class ActivitySelectAllBindingImpl extends ActivitySelectAllBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Three slots in all; the entry says the root in slot 0 includes layout_toolbar, whose binding
    // goes in slot 1.
    sIncludes = new ViewDataBinding.IncludedLayouts(3);
    sIncludes.setIncludes(0, 
            new String[] {"layout_toolbar"},
            new int[] {1},
            new int[] {R.layout.layout_toolbar});
    sViewsWithIds = new SparseIntArray();
    // Slot 2 is the container, which has an id but no expression.
    sViewsWithIds.put(R.id.container, 2);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivitySelectAllBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ActivitySelectAllBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 1: slot 0 watches the toolbar binding itself, as handled in
    // onFieldChange.
    super(bindingComponent, root, 1
        , (android.widget.FrameLayout) bindings[2]
        , (com.app.yl.databinding.LayoutToolbarBinding) bindings[1]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is the full-refresh bit; the include is invalidated too, so the child redraws all of
        // its own views.
        mDirtyFlags = 0x4L;
    }
    include.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the toolbar counts as well, so a caller waiting for a settled screen also
    // waits for the child.
    if (include.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (7 == variableId) {
      setViewModel((com.app.yl.ui.selectall.SelectAllViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.app.yl.ui.selectall.SelectAllViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        // Bit 0x2 marks a new view model; with 0x4 it forms the 0x6 test in executeBindings.
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwarded so that the included binding shares the same lifecycle owner as this one.
    include.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeInclude((com.app.yl.databinding.LayoutToolbarBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeInclude(com.app.yl.databinding.LayoutToolbarBinding Include, int fieldId) {
    // fieldId 0 means the whole toolbar binding reported a change.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.app.yl.ui.selectall.SelectAllViewModel viewModel = mViewModel;
    ToolbarViewModel viewModelToolbarViewModel = null;

    // 0x6 means a new view model or a full refresh; the 0x1 bit alone does not cause
    // toolbarViewModel to be read again.
    if ((dirtyFlags & 0x6L) != 0) {



        if (viewModel != null) {
            // read viewModel.toolbarViewModel
            viewModelToolbarViewModel = viewModel.toolbarViewModel;
        }
    }
    if ((dirtyFlags & 0x6L) != 0) {

        this.include.setToolbarViewModel(viewModelToolbarViewModel);
    }
    // Runs the toolbar's pending bindings in this same pass, after its variable is set, so it
    // shows the new toolbar model at once.
    executeBindingsOn(include);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
