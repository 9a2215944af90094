/*
 * Generated-style binding of activity_login_out_dialog.xml (the data-binding compiler is not run
 * here): the log-out confirm dialog; its buttons are found by id and it binds no expression.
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
 * Holds the dialog's LinearLayout root and, through the base class, the cancel and sure buttons.
 * It has no variables and no expressions, so a bind pass only clears the dirty flags and leaves
 * every view as the layout inflated it.
 */
public class ActivityLoginOutDialogBindingImpl extends ActivityLoginOutDialogBinding  {

    /**
     * Null because the dialog layout has no include tags for mapBindings to expand.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps view ids to slots in the bindings array: cancel goes to 1 and sure to 2, and the root
    // takes slot 0. The constructor's casts of bindings[1] and bindings[2] rely on this exact
    // numbering.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cancel, 1);
    sViewsWithIds.put(R.id.sure, 2);
  }

  /**
   * Set by invalidateAll and by a change of a field read below; any set bit re-binds everything.
   */
  private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityLoginOutDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the length of the bindings array: the root plus the two views listed in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityLoginOutDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable slots, so there is nothing for onFieldChange to react to.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Resets the root layout's tag; setRootTag then stores this binding on the root view,
        // where later bind calls can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a pass, which here only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // No variable id is accepted, so any setVariable call reports false.
        return false;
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Nothing follows the check, so a dirty pass and a clean pass end the same way.
        if (dirtyFlags == 0) {
            return;
        }
    }
}
