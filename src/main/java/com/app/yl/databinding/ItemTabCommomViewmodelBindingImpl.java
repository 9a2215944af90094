/*
 * Generated-style binding of item_tab_commom_viewmodel.xml (the data-binding compiler is not run
 * here): a discover-page cell: tapping the cell runs the viewModel's itemClick; the icon (index 1)
 * and the name (index 2, shown while isNameVisible) of the game or category; the free mark (index
 * 3) shows for free games.
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


/**
 * Binds the four views that mapBindings finds by tag at indexes 0 to 3. It watches four
 * observables of the model and re-binds every view whenever any of them, or the model itself,
 * changes.
 */
public class ItemTabCommomViewmodelBindingImpl extends ItemTabCommomViewmodelBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

  static {
    // Both tables are null: the layout has no included layouts and no views that are reached only
    // by id.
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

    public ItemTabCommomViewmodelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the number of tagged views mapBindings collects into the array that the private
        // constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemTabCommomViewmodelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 here is the number of observable slots, 0 to 3, that executeBindings registers.
        super(bindingComponent, root, 4
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears each view's binding tag once the view is captured, so the tag is no longer set on
        // it.
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.app.yl.view.RoundImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.app.yl.view.MarqueeTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        // Ties this binding to the root view so that a later bind call on the root can find it.
        setRootTag(root);
        // Marks the binding dirty so the first frame binds the views even before any model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the initial -1 with the single bit; any non-zero value means a full
                // re-bind is pending.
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
        // Variable id 7 is the only one accepted, the same id sent to notifyPropertyChanged below.
        // Any other id returns false.
        if (7 == variableId) {
            setViewModel((com.app.yl.ui.home.fragment.main.allgame.CommomGameStyleModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.app.yl.ui.home.fragment.main.allgame.CommomGameStyleModel ViewModel) {
        // The model is stored before the dirty bit is set, so the next executeBindings reads the
        // new value.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * Only a change to a whole observable (BR._all) on slots 0 to 3 marks the binding dirty. Any
     * other field id returns false and is ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every watched field (slots 0..3) re-binds the whole layout.
        if (localFieldId >= 0 && localFieldId < 4 && fieldId == com.app.yl.BR._all) {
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
            // The flags are copied and cleared under the lock. A change that arrives while binding
            // sets a fresh bit and leads to another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.app.yl.ui.home.fragment.main.allgame.CommomGameStyleModel viewModel = mViewModel;
        // Nothing is dirty, so every view is left as it is.
        if (dirtyFlags == 0) {
            return;
        }
        androidx.databinding.ObservableField viewModelIcon = viewModel != null ? viewModel.icon : null;
        // updateRegistration moves slot 0's listener to the current icon field; a null model drops
        // the listener.
        updateRegistration(0, viewModelIcon);
        androidx.databinding.ObservableField viewModelName = viewModel != null ? viewModel.name : null;
        updateRegistration(1, viewModelName);
        androidx.databinding.ObservableField viewModelIsNameVisible = viewModel != null ? viewModel.isNameVisible : null;
        updateRegistration(2, viewModelIsNameVisible);
        androidx.databinding.ObservableInt viewModelFree = viewModel != null ? viewModel.free : null;
        updateRegistration(3, viewModelFree);
        // Without a model the click command is null.
        me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView0, viewModel != null ? viewModel.itemClick : null, false);
        // Passes a null URI when there is no icon field; the 0 and null arguments go to the image
        // adapter unchanged.
        me.goldze.mvvmhabit.binding.viewadapter.image.ViewAdapter.setImageUri(this.mboundView1, viewModelIcon != null ? (String) viewModelIcon.get() : null, 0, (java.lang.String) null, (java.lang.String) null, (java.lang.Boolean) null);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelName != null ? (CharSequence) viewModelName.get() : null);
        // Boolean.TRUE.equals keeps a null value hidden: null or false gives GONE, and only true
        // gives VISIBLE.
        this.mboundView2.setVisibility(viewModelIsNameVisible != null && Boolean.TRUE.equals(viewModelIsNameVisible.get()) ? android.view.View.VISIBLE : android.view.View.GONE);
        // Only a value of exactly 1 shows the mark; for example 0 or 2 give GONE.
        this.mboundView3.setVisibility(viewModelFree != null && viewModelFree.get() == 1 ? android.view.View.VISIBLE : android.view.View.GONE);
    }
}
