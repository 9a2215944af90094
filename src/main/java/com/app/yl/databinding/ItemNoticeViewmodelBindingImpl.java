/*
 * Generated-style binding of item_notice_viewmodel.xml (the data-binding compiler is not run
 * here): a notice row: a tap opens it; its title (index 1), time (2) and content (3).
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


/**
 * Concrete notice row binding: a single dirty bit means a new model, or a change to the title,
 * time or content field, re-applies all three texts and the click command together.
 */
public class ItemNoticeViewmodelBindingImpl extends ItemNoticeViewmodelBinding  {

    /**
     * Nothing is included, so mapBindings expands no sub-layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * No view is captured by android:id; all four come from binding tags.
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
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;

    public ItemNoticeViewmodelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns four views: the root at 0, then title, time and content.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemNoticeViewmodelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observable slots: 0 title, 1 time, 2 content, as registered in executeBindings.
        super(bindingComponent, root, 3
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the binding tag on each view once mapBindings has used it.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        // Keeps this binding on the root so bind(view) returns it.
        setRootTag(root);
        // Called after all view fields are set, so the first pass finds them assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-bits start value -1 with the one bit in use.
                mDirtyFlags = 0x1L;
        }
        // Several requests before the frame still produce one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from a mark until executeBindings takes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 7 is the only accepted variable; other ids return false with no effect.
        if (7 == variableId) {
            setViewModel((com.app.yl.ui.notice.ItemNoticeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.app.yl.ui.notice.ItemNoticeViewModel ViewModel) {
        // The model is stored before the bit is set, so the pass reads the new one.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding, separate from updating the views.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every watched field (slots 0..2) re-binds the whole layout.
        if (localFieldId >= 0 && localFieldId < 3 && fieldId == com.app.yl.BR._all) {
            synchronized(this) {
                // A set() on the title, time or content ObservableField reports BR._all and
                // arrives here; returning true asks ViewDataBinding to re-bind.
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
            // Taking and clearing the flags together means a change during the pass sets a new bit
            // and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.app.yl.ui.notice.ItemNoticeViewModel viewModel = mViewModel;
        // Unchanged since the last pass, so nothing is re-applied.
        if (dirtyFlags == 0) {
            return;
        }
        androidx.databinding.ObservableField viewModelTitle = viewModel != null ? viewModel.title : null;
        // Moves slot 0's listener to the current model's title, so a previous model's title stops
        // triggering passes; time and content follow the same pattern in slots 1 and 2.
        updateRegistration(0, viewModelTitle);
        androidx.databinding.ObservableField viewModelTime = viewModel != null ? viewModel.time : null;
        updateRegistration(1, viewModelTime);
        androidx.databinding.ObservableField viewModelContent = viewModel != null ? viewModel.content : null;
        updateRegistration(2, viewModelContent);
        // Passes a null command when no model is set.
        me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView0, viewModel != null ? viewModel.onNoticeTabClickCommand : null, false);
        // A null model or field yields null text for this and the next two views.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, viewModelTitle != null ? (CharSequence) viewModelTitle.get() : null);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelTime != null ? (CharSequence) viewModelTime.get() : null);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelContent != null ? (CharSequence) viewModelContent.get() : null);
    }
}
