/*
 * Generated-style binding of item_empty_layout.xml (the data-binding compiler is not run here):
 * the placeholder row of an empty list; it binds no expression.
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


/**
 * Concrete binding for the placeholder row: it keeps the two views and the view model but applies
 * no expression, so a pass only clears the dirty flag.
 */
public class ItemEmptyLayoutBindingImpl extends ItemEmptyLayoutBinding  {

    /**
     * No included layouts to expand in mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * No views are captured by android:id, so the two views come from binding tags only.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  /**
   * Set by invalidateAll and by a change of a field read below; any set bit re-binds everything.
   */
  private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public ItemEmptyLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills two slots, the root at 0 and the text view at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemEmptyLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots: nothing is ever registered, so no field change can mark this
        // binding dirty.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        // Clears the tag that mapBindings used to find this view.
        this.mboundView1.setTag(null);
        // Lets bind(view) on the root return this instance.
        setRootTag(root);
        // Schedules the first pass, whose only effect is clearing the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Queues at most one pending pass however often it is called before the frame.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true until executeBindings clears the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 7 is the only variable this layout accepts; any other id returns false and changes
        // nothing.
        if (7 == variableId) {
            setViewModel((me.goldze.mvvmhabit.base.MultiItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable me.goldze.mvvmhabit.base.MultiItemViewModel ViewModel) {
        // Storing a model still marks the binding dirty and schedules a pass, though the views do
        // not change.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that the view model property changed.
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
        // The range test above admits no id, so every call ends here with false and no flag set.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags under the lock makes hasPendingBindings false once the
            // pass runs.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        me.goldze.mvvmhabit.base.MultiItemViewModel viewModel = mViewModel;
        // Whether it returns here or falls through, clearing the flags above is the pass's only
        // effect.
        if (dirtyFlags == 0) {
            return;
        }
    }
}
