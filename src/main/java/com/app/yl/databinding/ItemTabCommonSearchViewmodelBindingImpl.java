/*
 * Generated-style binding of item_tab_common_search_viewmodel.xml (the data-binding compiler is
 * not run here): a search result row: a tap runs itemClick; the game's icon (index 1), name (index
 * 2) and free mark (index 3).
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


/**
 * Binds four tagged views but watches only three observables: icon, name and free. The row
 * therefore has no name-visibility switch, and its name view keeps the visibility the layout gives
 * it.
 */
public class ItemTabCommonSearchViewmodelBindingImpl extends ItemTabCommonSearchViewmodelBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

  static {
    // No included layouts and no id-only views, so mapBindings collects just the tagged views.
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
    private final com.app.yl.view.RoundImageView mboundView1;
    @NonNull
    private final com.app.yl.view.MarqueeTextView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView3;

    public ItemTabCommonSearchViewmodelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 counts the tagged views at indexes 0 to 3, not the observable slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemTabCommonSearchViewmodelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observable slots, 0 to 2. This differs from the view count of 4 passed to
        // mapBindings above.
        super(bindingComponent, root, 3
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears each binding tag once its view is captured.
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.app.yl.view.RoundImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.app.yl.view.MarqueeTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Schedules the first bind so the views are filled as soon as a model arrives, or cleared
        // if none does.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial -1 with the single bit that stands for a full re-bind.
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
        // Only variable id 7 is applied; any other id returns false to the caller.
        if (7 == variableId) {
            setViewModel((com.app.yl.ui.home.fragment.main.game.ItemCommonViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.app.yl.ui.home.fragment.main.game.ItemCommonViewModel ViewModel) {
        // The field is written first so the scheduled executeBindings sees the new model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * Only whole-object changes (BR._all) on slots 0 to 2 count. A field id other than _all
     * returns false and does not re-bind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every watched field (slots 0..2) re-binds the whole layout.
        if (localFieldId >= 0 && localFieldId < 3 && fieldId == com.app.yl.BR._all) {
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
            // Takes and clears the flags under the lock, so a change during binding leads to one
            // more pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.app.yl.ui.home.fragment.main.game.ItemCommonViewModel viewModel = mViewModel;
        // Returns early when no bit is set; the model is already read by then, but nothing uses
        // it.
        if (dirtyFlags == 0) {
            return;
        }
        androidx.databinding.ObservableField viewModelIcon = viewModel != null ? viewModel.icon : null;
        // Re-targets slot 0's listener to the current icon field, or removes it when there is no
        // model.
        updateRegistration(0, viewModelIcon);
        androidx.databinding.ObservableField viewModelName = viewModel != null ? viewModel.name : null;
        updateRegistration(1, viewModelName);
        androidx.databinding.ObservableInt viewModelFree = viewModel != null ? viewModel.free : null;
        // Slot 2 watches the integer free flag; its number matches the range checked in
        // onFieldChange.
        updateRegistration(2, viewModelFree);
        // A null model leaves the row with a null click command.
        me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView0, viewModel != null ? viewModel.itemClick : null, false);
        me.goldze.mvvmhabit.binding.viewadapter.image.ViewAdapter.setImageUri(this.mboundView1, viewModelIcon != null ? (String) viewModelIcon.get() : null, 0, (java.lang.String) null, (java.lang.String) null, (java.lang.Boolean) null);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelName != null ? (CharSequence) viewModelName.get() : null);
        // Only free equal to 1 shows the mark; any other value, or no model, gives GONE.
        this.mboundView3.setVisibility(viewModelFree != null && viewModelFree.get() == 1 ? android.view.View.VISIBLE : android.view.View.GONE);
    }
}
