/*
 * Generated-style binding of activity_home.xml (the data-binding compiler is not run here): the
 * home shell: the fragment container (frameLayout, found by id) and the bottom tabs (index 1),
 * shown while the viewModel's bottomNaviVisible says so.
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.yl.R;

/**
 * Concrete binding for the home layout. It watches one observable, the viewModel's
 * bottomNaviVisible, and copies its value into the bottom tabs' visibility. A single dirty bit
 * covers both the viewModel and that field, so both setViewModel and a field change lead to one
 * full pass in executeBindings.
 */
public class ActivityHomeBindingImpl extends ActivityHomeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The container has an id but no binding tag, so it is found by id and placed in slot 2.
    sViewsWithIds.put(R.id.frameLayout, 2);
  }

  /**
   * Set by invalidateAll and by a change of a field read below; any set bit re-binds everything.
   */
  private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root (0), the bottom tabs (1) and the container (2).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, for bottomNaviVisible.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[2]
            , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The bound views carried a binding tag only so mapBindings could find them; it is cleared
        // now that they are held in fields.
        this.pagerBottomTab.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 exists here; it stands for the viewModel and its field alike.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (7 == variableId) {
            setViewModel((com.app.yl.ui.home.HomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.app.yl.ui.home.HomeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 7 is BR.viewModel; this notifies observers of the binding's viewModel property.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every watched field (slots 0..0) re-binds the whole layout.
        if (localFieldId >= 0 && localFieldId < 1 && fieldId == com.app.yl.BR._all) {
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
        com.app.yl.ui.home.HomeViewModel viewModel = mViewModel;
        if (dirtyFlags == 0) {
            return;
        }
        androidx.databinding.ObservableInt viewModelBottomNaviVisible = viewModel != null ? viewModel.bottomNaviVisible : null;
        // Points slot 0 at the current viewModel's field, so a replaced model stops driving the
        // tabs.
        updateRegistration(0, viewModelBottomNaviVisible);
        // With no viewModel or no field, the tabs are hidden (GONE) rather than left as they were.
        this.pagerBottomTab.setVisibility(viewModelBottomNaviVisible != null ? viewModelBottomNaviVisible.get() : android.view.View.GONE);
    }
}
