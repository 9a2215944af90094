/*
 * Generated-style binding of item_search_history.xml (the data-binding compiler is not run here):
 * a search history tag: its text.
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


/**
 * Concrete binding for a search history tag: the root TextView shows the model's searchName, and a
 * new model or any change to that field re-applies the text in the next pass.
 */
public class ItemSearchHistoryBindingImpl extends ItemSearchHistoryBinding  {

    /**
     * No included layouts for mapBindings to expand.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * No view is captured by android:id; the root TextView is found by its binding tag.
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
    /**
     * The text view is the layout root itself, at index 0.
     */
    @NonNull
    private final android.widget.TextView mboundView0;

    public ItemSearchHistoryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills one slot, the root TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ItemSearchHistoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, index 0, for searchName.
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (android.widget.TextView) bindings[0];
        // Clears the binding tag after mapBindings has used it.
        this.mboundView0.setTag(null);
        // Stores this binding on the root so bind(view) returns it.
        setRootTag(root);
        // Last step, so the first pass finds mboundView0 set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the start value -1 with the single bit in use.
                mDirtyFlags = 0x1L;
        }
        // Calls before the frame share one pending pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True until executeBindings takes and clears the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 7 sets the model; any other id returns false with no change.
        if (7 == variableId) {
            setViewModel((com.app.yl.ui.search.ItemSearchHistoryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.app.yl.ui.search.ItemSearchHistoryViewModel ViewModel) {
        // Stored before the bit is set, so the scheduled pass reads this model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that the model property changed.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every watched field (slots 0..0) re-binds the whole layout.
        if (localFieldId >= 0 && localFieldId < 1 && fieldId == com.app.yl.BR._all) {
            // A set() on searchName reports BR._all and lands here; returning true makes
            // ViewDataBinding schedule the re-bind.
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
            // Swapping under the lock keeps a change that arrives mid-pass from being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.app.yl.ui.search.ItemSearchHistoryViewModel viewModel = mViewModel;
        if (dirtyFlags == 0) {
            // No mark since the last pass, so the text stays as it is.
            return;
        }
        androidx.databinding.ObservableField viewModelSearchName = viewModel != null ? viewModel.searchName : null;
        // Moves slot 0's listener to the current model's searchName and drops any listener on a
        // previous model's field; with no model the slot is cleared.
        updateRegistration(0, viewModelSearchName);
        // No model, no field or a null value all set null text on the tag.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView0, viewModelSearchName != null ? (CharSequence) viewModelSearchName.get() : null);
    }
}
