/*
 * Generated-style binding of fragment_base_pager.xml (the data-binding compiler is not run here):
 * a tab row and pager (tabs and viewPager, found by id); it binds no expression.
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
 * Binds a view model into a layout whose views are only located by id. executeBindings reads the
 * model but sets nothing on any view, so a rebind here does no more than clear the dirty flag.
 */
public class FragmentBasePagerBindingImpl extends FragmentBasePagerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // sViewsWithIds maps a view id to its slot in the array that mapBindings fills: tabs go to
    // slot 1 and viewPager to slot 2. Slot 0 holds the root LinearLayout, as the cast in the
    // private constructor shows.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tabs, 1);
    sViewsWithIds.put(R.id.viewPager, 2);
  }

  /**
   * Set by invalidateAll and by a change of a field read below; any set bit re-binds everything.
   */
  private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentBasePagerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 3 sizes the bindings array for slots 0 to 2, which covers the largest index
        // put into sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentBasePagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the base class that no observable fields are watched, which is why the slot
        // range tested in onFieldChange is empty.
        super(bindingComponent, root, 0
            , (com.google.android.material.tabs.TabLayout) bindings[1]
            , (androidx.viewpager.widget.ViewPager) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tag removes the marker that mapBindings used to find this view, so the tag
        // is free for other use afterwards.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // invalidateAll sets the dirty bit and schedules a rebind, so executeBindings runs once
        // even if no view model is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of or-ing is enough, because a single bit stands for the whole
                // layout.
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
        // Only variable id 7 is accepted. Any other id returns false, which tells the caller this
        // layout has no such variable.
        if (7 == variableId) {
            setViewModel((me.goldze.mvvmhabit.base.BaseViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable me.goldze.mvvmhabit.base.BaseViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged lets listeners on this binding see the new model. The following
        // requestRebind queues executeBindings to pick the model up.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable slots are registered.
        if (localFieldId >= 0 && localFieldId < 0 && fieldId == com.app.yl.BR._all) {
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
            // Reading and clearing the flags under one lock means a change made while this pass
            // runs sets the bit again and causes another pass, instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        me.goldze.mvvmhabit.base.BaseViewModel viewModel = mViewModel;
        // A zero snapshot means an earlier pass has already consumed every pending change.
        if (dirtyFlags == 0) {
            return;
        }
    }
}
