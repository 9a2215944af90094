/*
 * Generated-style binding of activity_permission.xml (the data-binding compiler is not run here):
 * binds the viewModel's agree command to the button at index 1 and its decline command to the
 * button at index 2; the agreement text (container, index 3) is found by id.
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.yl.R;
import com.app.yl.ui.permission.PermissionViewModel;

/**
 * Binds PermissionViewModel's agree and decline commands to the two buttons. The dirty bits follow
 * the flag mapping at the bottom: bit 0x1 is set by setViewModel and bit 0x2 by invalidateAll.
 * Either bit makes executeBindings read the commands again and set both click handlers.
 */
public class ActivityPermissionBindingImpl extends ActivityPermissionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only the agreement text is found by id, at slot 3; the buttons at 1 and 2 are found through
    // their binding tags.
    sViewsWithIds.put(R.id.container, 3);
  }

  /**
   * Replaced by invalidateAll in the constructor before any bind runs.
   */
  private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final Button mboundView1;
    @NonNull
    private final Button mboundView2;

    public ActivityPermissionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array has 4 slots: root, the two buttons and the text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityPermissionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable slots; the commands are plain fields read at bind time.
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (Button) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (Button) bindings[2];
        // Clears the buttons' tags, so the tags are not left on the views.
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Example: the constructor leaves 0x2, so the first pass sees 0x2 & 0x3 = 0x2,
                // which is non-zero. If no view model is set yet, both buttons get null commands.
                mDirtyFlags = 0x2L;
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
            // Id 7 routes to setViewModel; any other id returns false.
            setViewModel((PermissionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PermissionViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Raises bit 0x1 alone. OR-ing keeps any 0x2 still pending from invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property listeners under the view model's id 7.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no slots registered, this switch never matches and any field change is ignored.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copies and clears the flags under the lock; a later setViewModel raises a bit again
            // and schedules another pass.
            mDirtyFlags = 0;
        }
        // Both commands start as null and stay null unless a view model is present.
        me.goldze.mvvmhabit.binding.command.BindingCommand viewModelOnAgreeClickCommand = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand viewModelOnNotAgreeClickCommand = null;
        PermissionViewModel viewModel = mViewModel;

        // Example: after setViewModel the flags are 0x1, 0x1 & 0x3 is non-zero, and both commands
        // are read from the new view model.
        if ((dirtyFlags & 0x3L) != 0) {
                if (viewModel != null) {
                    // read viewModel.onAgreeClickCommand
                    viewModelOnAgreeClickCommand = viewModel.onAgreeClickCommand;
                    // read viewModel.onNotAgreeClickCommand
                    viewModelOnNotAgreeClickCommand = viewModel.onNotAgreeClickCommand;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The agree command goes to slot 1 and the decline command to slot 2. Swapping the
            // slots in the layout would swap the actions.
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView1, viewModelOnAgreeClickCommand, false);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView2, viewModelOnNotAgreeClickCommand, false);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
